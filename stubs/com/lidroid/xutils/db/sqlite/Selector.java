// Stands in for xUtils 2 (com.lidroid.xutils.db.sqlite.Selector): a query on the table of one bean class,
// Selector.from(cls).where(column, op, value); the value is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only where and and, unlike xUtils's Selector, which also has or, orderBy, limit and
 * offset.
 */
public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		return append(null, columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	private Selector append(String join, String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(' ').append(join == null ? "AND" : join).append(' ');
		}
		where.append('"').append(columnName.replace("\"", "")).append("\" ");
		if (value == null) {
			where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else {
			where.append(op).append(" ?");
			args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
