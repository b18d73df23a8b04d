#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars: their classes onto target/classes, their res/
# rewritten for Debian's aapt v1 (patchres.py), then one aapt call writes R for the app and
# every library package (fixr.py adds the lStar alias), and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
T=${1:-target}
stamp=$T/aar/.done
if [ ! -f "$stamp" ] || [ pom.xml -nt "$stamp" ]; then
  rm -rf $T/aar; mkdir -p $T/aar $T/classes
  for f in $T/aars/*.aar; do
    n=$(basename "$f" .aar); d=$T/aar/$n
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes || true; done
    if [ -d "$d/res" ]; then find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9].*' -exec rm -rf {} +; fi
  done
  aapt dump resources $FW | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's|android:attr/||' | sort -u > $T/fw_attrs.txt
  python3 build/patchres.py $T/fw_attrs.txt $(for d in $T/aar/*/res; do [ -d "$d" ] && echo "$d"; done) > /dev/null
  touch "$stamp"
fi
if [ -f $T/resources.ap_ ] && [ -f $T/gen-r/maa/vaporwave_wallpaper/R.java ] \
   && [ -z "$(find src/main/res src/main/AndroidManifest.xml $( [ -d src/main/assets ] && echo src/main/assets ) -newer $T/resources.ap_ | head -1)" ]; then
  exit 0
fi
S=(); P=()
for d in $T/aar/*; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && P+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf $T/gen-r $T/gen-lib-r; mkdir -p $T/gen-r
pk=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FW -J $T/gen-r -F $T/resources.ap_ --extra-packages "$pk"
python3 build/fixr.py $T/gen-r
# The libraries' R classes change only with the resources: compile them here, once.
mv $T/gen-r $T/gen-lib-r; mkdir -p $T/gen-r/maa/vaporwave_wallpaper
mv $T/gen-lib-r/maa/vaporwave_wallpaper/R.java $T/gen-r/maa/vaporwave_wallpaper/
find $T/gen-lib-r -name R.java > $T/gen-lib-r/files.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/gen-lib-r/files.txt
