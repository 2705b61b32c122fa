#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) in ${basedir}, after
# dependency:copy-dependencies has copied every AAR (transitive ones too) to target/aars/.
# 1. every AAR's classes.jar (and libs/*.jar) -> target/classes (on javac's and surefire's class path)
# 2. aapt links app res + every AAR's res against framework-res (API 29): R.java for the app
#    and every library package that has resources, plus a resources apk for Robolectric
# 3. test_config.properties tells Robolectric (binary resources) where the apk and manifest are
set -eu
T=target
mkdir -p $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
RES="" PKGS=""
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -s $d/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
done
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
set +x
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.valnonix.wordplayandlearn
PROPS
