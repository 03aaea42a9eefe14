# Unpacks the support library and pull-to-refresh, then makes R and the resource package with Debian's aapt.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/apklib
for a in $T/aars/*.apklib; do unzip -oq "$a" -d $T/apklib; done
for a in $T/aars/*.aar; do unzip -p "$a" classes.jar > $T/x.jar 2>/dev/null && unzip -oq $T/x.jar -d $T/classes || true; done
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S $T/apklib/res $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# src/main/java holds its own Manifest class
rm -f $T/generated-sources/r/com/talvoria/outdoor/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.talvoria.outdoor
P
