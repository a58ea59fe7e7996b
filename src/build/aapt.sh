#!/bin/bash
# Run from the project dir by exec-maven-plugin: bash src/build/aapt.sh TARGET_DIR OUT_APK FRAMEWORK_APK R_PACKAGES
# Unpacks the AARs listed (classpath order) in TARGET_DIR/aars.txt by dependency:list, copies their classes to
# target/classes (test-scope AARs: target/test-classes), patches 3 AAPT2-only constructs aapt v1 rejects, runs aapt.
set -eu; shopt -s nullglob
T=$1 W=$1/aar G=$1/generated-sources/aapt n=10 S=()
rm -rf "$W" && mkdir -p "$W/gen" "$G"
while read -r scope aar; do
  d=$W/$((n++))-$(basename "$aar" .aar) c=classes
  unzip -qo "$aar" -d "$d"
  [ "$scope" != test ] || c=test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" '*.class' -d "$T/$c" || [ $? = 11 ]; done
  [ $c = test-classes ] || [ ! -d "$d/res" ] || S+=(-S "$d/res")
  [ $c = test-classes ] || [ ! -d "$d/assets" ] || S+=(-A "$d/assets")
done < <(sed -n 's|.*:\([a-z]*\):\(/.*\.aar\).*|\1 \2|p' "$T/aars.txt")
# <id name=x/> -> <item type="id" .../>; no format= on android: attrs; forward @id/ refs -> @+id/
find "$W" -path '*/res/values*.xml' -exec sed -i -E 's#<id\s+name="([^"]+)"\s*(/>|>\s*</id>)#<item type="id" name="\1"/>#g
  s#<attr\s+(format="[^"]*"\s+)?name="(android:[^"]+)"(\s+format="[^"]*")?#<attr name="\2"#g' {} +
find "$W" -path '*/res/*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
# app res first: aapt v1 gives the first -S precedence
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$3" -F "$2" -J "$W/gen" \
  -S src/main/res "${S[@]}" --extra-packages "$4"
# replace the R sources only when they changed, so javac does not recompile everything
diff -r "$W/gen" "$G" >/dev/null || { rm -rf "$G" && mv "$W/gen" "$G"; }
