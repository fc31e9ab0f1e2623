#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin
# copied the .aar dependencies to $T/aar-files/main (compile+runtime) and /test.
#  1. unzip each aar; its classes.jar (+ libs/*.jar) -> target/classes (test aars -> target/test-classes)
#  2. patch aar res/ so Debian's aapt (v1, framework API 29) accepts it
#  3. aapt: app res + aar res -> R.java (app + every aar package) and target/resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
T="$1"                 # ${project.build.directory}
FW="$2"                # framework-res.apk for aapt -I
EXCLUDES="${3:-}"      # the pom's build.excludes: paths under src/main/java left out of the compile
B="$(cd "$(dirname "$0")" && pwd)"
GEN="$T/generated-sources/r"
SRC="$T/generated-sources/main"
rm -rf "$GEN" "$T/aars" "$SRC" && mkdir -p "$GEN" "$T/aars" "$T/classes" "$T/test-classes/com/android/tools"

# 0. the tree both kotlinc and javac compile: src/main/java less the exclude list (symlinks)
cp -rs "$B/src/main/java" "$SRC"
# one entry a line: a path or glob, then "# why"
sed 's/#.*//' <<< "$EXCLUDES" | while read -r e; do
  if [ -n "$e" ]; then (cd "$SRC" && rm -rf $e); fi
done

unpack() {  # $1 = aar-files subdir, $2 = where the classes go
  for a in "$T/aar-files/$1"/*.aar; do
    [ -f "$a" ] || continue
    d="$T/aars/$1/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # keep META-INF/*.kotlin_module: kotlinc needs them to see top-level/extension functions
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# aar res/ is written for aapt2 + a newer framework; make it digestible for aapt v1 / API 29:
#  - <id name="x"/> shorthand (aapt2 only; lifecycle 2.6, activity, savedstate) -> <item type="id" .../>
#  - format="..." on android:* attrs (constraintlayout 2.1.4) -> "already defined" in aapt v1
#  - android:lStar (API 31) unknown to API-29 framework-res (androidx.core >= 1.7.0)
find "$T/aars" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d'

res_args=(-S "$B/src/main/res")   # app first = highest priority, aars overlay-added
pkgs=(galbedex.lib)   # the base library's own R (its code imports galbedex.lib.R)
for d in "$T"/aars/main/*/; do
  d="${d%/}"
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$T/resources.ap_"

# androidx.core code reads R.styleable.ColorStateListItem_android_lStar; alias it to the
# app-namespace lStar index (the code falls back to that attr anyway).
grep -rl 'ColorStateListItem_lStar' "$GEN" | xargs -r sed -i -E \
  's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#'

# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.meltavik.netcall
PROPS
