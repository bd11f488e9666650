#!/usr/bin/env bash
# Prepares an Android app for a plain Maven + Robolectric build:
#  - unpacks every AAR that Maven resolved (lists written by dependency:build-classpath),
#  - puts their classes.jar (and libs/*.jar) classes into target/classes (or target/test-classes
#    for test-only AARs such as androidx.test:monitor), so javac and surefire see them,
#  - compiles app + library resources with Debian's aapt2 and links them against
#    framework-res.apk into one resource apk, honouring src/main/res/values/public.xml ids
#    (converted to --stable-ids), and writes R.java for the app and every library package.
# Usage: android-res.sh <project.basedir> <project.build.directory> [extra:R:packages]
# ViewPump keeps its own given R class, so no R is generated for it.
set -euo pipefail
BASE=$1
OUT=$2
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$OUT/android
GEN=$OUT/generated-sources/aapt

command -v "$AAPT2" >/dev/null || { echo "android-res.sh: $AAPT2 not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

unz() { # zip dest
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}

rm -rf "$W/aar" "$W/flat" "$W/app-res" "$GEN"
mkdir -p "$W/aar" "$W/flat" "$GEN" "$OUT/classes" "$OUT/test-classes"

# classpath-order lists of .aar files (':'-separated, written by maven-dependency-plugin)
MAIN=$(tr ':' '\n' < "$W/aar-main.txt" | sed '/^$/d')
ALL=$(tr ':' '\n' < "$W/aar-test.txt" | sed '/^$/d')

OVERLAYS=()   # -R args, lowest priority first
PKGS=()
i=0
while read -r aar; do
  [ -n "$aar" ] || continue
  i=$((i+1))
  name=$(printf '%03d-%s' "$i" "$(basename "$aar" .aar)")
  dir=$W/aar/$name
  unz "$aar" "$dir"
  if grep -qxF "$aar" <<< "$MAIN"; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$dest"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    "$AAPT2" compile --dir "$dir/res" -o "$W/flat/$name.flata"
    OVERLAYS=("-R" "$W/flat/$name.flata" "${OVERLAYS[@]}")   # classpath order reversed: dependencies before dependents
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ] && [ "$pkg" != io.github.inflationx.viewpump ]; then PKGS+=("$pkg"); fi
done <<< "$ALL"
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# app resources; public.xml -> --stable-ids (aapt2 would move non-public attrs to ^attr-private otherwise)
cp -r "$BASE/src/main/res" "$W/app-res"
STABLE=()
if [ -f "$W/app-res/values/public.xml" ]; then
  sed -n 's/.*<public[^>]*type="\([^"]*\)"[^>]*name="\([^"]*\)"[^>]*id="\([^"]*\)".*/\1 \2 \3/p' "$W/app-res/values/public.xml" \
    | awk -v p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)" '{print p ":" $1 "/" $2 " = " $3}' > "$W/stable-ids.txt"
  rm "$W/app-res/values/public.xml"
  STABLE=(--stable-ids "$W/stable-ids.txt")
fi
"$AAPT2" compile --dir "$W/app-res" -o "$W/flat/app.flata"

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
[ -n "${3:-}" ] && IFS=: read -ra MORE <<< "$3" && PKGS+=("${MORE[@]}")
EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")

"$AAPT2" link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${OVERLAYS[@]}" -R "$W/flat/app.flata" "${STABLE[@]}" "${ASSETS[@]}" \
  --java "$GEN" "${EXTRA[@]}" --output-text-symbols "$W/R.txt" -o "$W/resources.ap_"
echo "android-res.sh: $i AARs, ${#PKGS[@]} R packages, apk $W/resources.ap_"
