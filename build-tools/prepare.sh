#!/usr/bin/env bash
# Build step run by Maven in generate-sources:
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes go to
#     target/lib-classes, which is laid anew into target/classes on each build (Maven puts no AAR on
#     a class path; laying it anew drops classes of files that have left the build), its res to a
#     patched copy for aapt;
#  2. runs Debian's aapt over the app's res and every AAR's res in one go, so that the app's R and
#     each library's R share ids; writes R.java files and the resource package (.ap_);
#  3. lays out target/src: src/main/java less the files named in build-tools/not-compiling.txt;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/lib-classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

pkgs=()
resargs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar-x/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/lib-classes" -x 'META-INF/versions/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/lib-classes" -x 'META-INF/versions/*' 2>/dev/null || true; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    r="$t/aar-res/$name"
    if [ ! -d "$r" ]; then
      cp -r "$d/res" "$r"
      # This aapt knows neither API 31's android:lStar nor aapt2's <id name=.../> shorthand, and
      # refuses a format on a framework attr that a styleable names again.
      find "$r" -name '*.xml' -print0 | xargs -0 sed -i -E \
        -e '/android:lStar/d' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g'
      # It takes a fraction only as an item, and knows no framework resource past API 29.
      find "$r" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#'
      find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      # It also wants an id that a layout names before declaring it to be declared there.
      find "$r" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    resargs+=(-S "$r")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
    pkgs+=("$p")
  fi
done

rm -rf "$t/classes"; cp -al "$t/lib-classes" "$t/classes"

extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resargs[@]}" \
  --extra-packages "$extra" -I "$fw" -J "$t/generated-sources/r" -F "$t/app.ap_"

# The compiled tree: every file of src/main/java but those still on the not-compiling list.
rm -rf "$t/src"; mkdir -p "$t/src"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$t/all-sources.txt"
grep -v '^\s*#' "$root/build-tools/not-compiling.txt" | sed '/^\s*$/d' | sort > "$t/excluded.txt" || true
comm -23 "$t/all-sources.txt" "$t/excluded.txt" | while read -r f; do
  mkdir -p "$t/src/$(dirname "$f")"; ln "$root/src/main/java/$f" "$t/src/$f" 2>/dev/null || cp "$root/src/main/java/$f" "$t/src/$f"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.alrarix.clarovideo_atv
PROPS
