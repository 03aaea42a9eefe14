// Stands in for xUtils 2 (com.lidroid.xutils.DbUtils): keeps beans in Android's SQLite (database "xUtils.db").
// A bean class maps to a table named after the class; its fields of plain types (String, numbers, boolean,
// java.util.Date) are the columns; the field "id" (or "_id") is the key, numeric ids of 0 are given by SQLite.
// Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final Set<String> tables = new HashSet<String>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils dao = instances.get(dbName);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(dbName, dao);
		}
		return dao;
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTableIfNotExist(type);
			Field id = idField(type);
			ContentValues values = new ContentValues();
			for (Field f : columns(type)) {
				Object v = f.get(entity);
				if (f.getName().equals(id.getName()) && isNumber(f.getType()) && (v == null || ((Number) v).longValue() == 0)) {
					continue;
				}
				put(values, f.getName(), v);
			}
			long rowId = database.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1) {
				throw new DbException("saveOrUpdate failed: " + tableName(type));
			}
			if (isNumber(id.getType()) && values.get(id.getName()) == null) {
				setValue(entity, id, rowId);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Returns Object rather than the generic T of xUtils's findFirst, so callers cast the result
	 * themselves.
	 */
	public synchronized Object findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		Cursor cursor = null;
		try {
			createTableIfNotExist(type);
			String sql = "SELECT * FROM \"" + tableName(type) + "\""
					+ (selector.getWhere().length() > 0 ? " WHERE " + selector.getWhere() : "") + " LIMIT 1";
			cursor = database.rawQuery(sql, selector.getArgs());
			if (!cursor.moveToFirst()) {
				return null;
			}
			Object entity = type.newInstance();
			for (Field f : columns(type)) {
				int index = cursor.getColumnIndex(f.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class || t == char.class || t == Character.class) {
					setValue(entity, f, cursor.getString(index));
				} else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
					setValue(entity, f, cursor.getDouble(index));
				} else {
					setValue(entity, f, cursor.getLong(index));
				}
			}
			return entity;
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void createTableIfNotExist(Class<?> type) throws DbException {
		String table = tableName(type);
		if (tables.contains(table)) {
			return;
		}
		Field id = idField(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		boolean first = true;
		for (Field f : columns(type)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f.getName().equals(id.getName())) {
				sql.append(isNumber(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		database.execSQL(sql.toString());
		tables.add(table);
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field f : columns(type)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		throw new DbException("the id of " + type.getName() + " not found");
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isNumber(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (isNumber(t) || t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String name, Object v) {
		if (v == null) {
			values.putNull(name);
		} else if (v instanceof Boolean) {
			values.put(name, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Date) {
			values.put(name, ((Date) v).getTime());
		} else if (v instanceof Double || v instanceof Float) {
			values.put(name, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(name, ((Number) v).longValue());
		} else {
			values.put(name, String.valueOf(v));
		}
	}

	private static void setValue(Object entity, Field f, Object raw) throws IllegalAccessException {
		Class<?> t = f.getType();
		Number n = raw instanceof Number ? (Number) raw : null;
		if (t == int.class || t == Integer.class) {
			f.set(entity, n.intValue());
		} else if (t == long.class || t == Long.class) {
			f.set(entity, n.longValue());
		} else if (t == short.class || t == Short.class) {
			f.set(entity, n.shortValue());
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, n.byteValue());
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, n.longValue() != 0);
		} else if (t == Date.class) {
			f.set(entity, new Date(n.longValue()));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, n.doubleValue());
		} else if (t == float.class || t == Float.class) {
			f.set(entity, n.floatValue());
		} else if (t == char.class || t == Character.class) {
			f.set(entity, String.valueOf(raw).charAt(0));
		} else {
			f.set(entity, String.valueOf(raw));
		}
	}
}
