#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs that Maven copied, puts their classes on the class path
# and makes every R class (com.mn.game.R, com.mn.im.R and the AARs' own) in one aapt run.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd); t=$root/target; res=(); pk=(com.mn.im)
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for f in "$t"/aar/$scope/*.aar; do
    d=$t/aar/x/$(basename "$f" .aar)
    [ -d "$d" ] && continue # the test copy holds the main AARs again
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      # aapt1 doesn't know the <id name="x"/> shorthand
      find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res"); pk+=("$(grep -oP 'package="\K[^"]+' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$t/app.ap_"
