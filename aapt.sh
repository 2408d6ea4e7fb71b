#!/usr/bin/env bash
# Compiles src/main/res with the libraries' res into target/resources.ap_ and R.java, and puts the
# libraries' classes where javac and the tests find them.
set -euo pipefail
cd "$(dirname "$0")"
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S=(-S src/main/res); pk=(com.hyphenate.easeui com.zj.camerafilter com.branodex.branodex_base)
for f in $t/aar/*.aar; do
  d=$t/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' >/dev/null 2>&1)
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.branodex.zongjieclientandroid
P
