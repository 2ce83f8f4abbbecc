#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Inputs come from the
# maven-dependency-plugin build-classpath executions (lists of resolved .aar files).
# It
#   1. unpacks every AAR into target/aar/NN-name/ (NN keeps Maven's resolution order),
#   2. copies each AAR's classes.jar (and libs/*.jar) classes into target/classes
#      (compile/runtime AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#   3. runs aapt (v1) over the app's res/ plus every AAR's res/ against framework-res.apk,
#      writing R.java for the app package and every library package into target/generated-sources/r
#      and the binary resource apk target/aar/resources.ap_,
#   4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric,
#   5. writes BuildConfig for the app package, as Gradle's buildConfigField would (USE_MODE, WITH_ATTENDANCE, SHOW_KANA).
set -euo pipefail

BASEDIR=${BASEDIR:?}
BUILD_DIR=${BUILD_DIR:-$BASEDIR/target}
APP_PACKAGE=${APP_PACKAGE:?}
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}
COMPAT_SED=${COMPAT_SED:-$BASEDIR/build-tools/aapt1-compat.sed}

AAR_DIR=$BUILD_DIR/aar
GEN_DIR=$BUILD_DIR/generated-sources/r
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
RES_APK=$AAR_DIR/resources.ap_

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "prepare-android: '$tool' not found (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "prepare-android: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# build-classpath writes one line, entries separated by the path separator
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$AAR_DIR/main-aars.txt")
mapfile -t ALL_AARS  < <(read_list "$AAR_DIR/all-aars.txt")

rm -rf "$AAR_DIR"/[0-9]*-* "$GEN_DIR" "$RES_APK"
mkdir -p "$GEN_DIR" "$CLASSES" "$TEST_CLASSES/com/android/tools"

extract_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
  done
}

RES_ARGS=()
PACKAGES=()
n=0
is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

DIRS=()
for aar in "${ALL_AARS[@]}"; do
  n=$((n + 1))
  dir=$(printf '%s/%02d-%s' "$AAR_DIR" "$n" "$(basename "$aar" .aar)")
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  DIRS+=("$dir")
done

for i in "${!DIRS[@]}"; do
  aar=${ALL_AARS[$i]}
  dir=${DIRS[$i]}
  if is_main "$aar"; then
    extract_classes "$dir" "$CLASSES"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E -f "$COMPAT_SED" {} +
      # aapt1 resolves "@id/x" only for ids already defined; aapt2 accepts forward references
      # (material 1.4 layouts). "@+id/x" defines it on first use.
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      RES_ARGS+=(-S "$dir/res")
    fi
    # an R class is needed for every library whose R.txt is non-empty (its code reads R.<type>.<name>)
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PACKAGES+=("$pkg")
    fi
  else
    extract_classes "$dir" "$TEST_CLASSES"   # test-scope AARs (androidx.test:monitor, espresso-idling-resource)
  fi
done

rm -f "$CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

# -S order = priority: the app's res first, then libraries in Maven's resolution order.
AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -S "$APP_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -I "$FRAMEWORK_RES"
  -J "$GEN_DIR"
  --extra-packages "$EXTRA"
  -F "$RES_APK")
printf '%q ' "${AAPT_CMD[@]}" > "$AAR_DIR/aapt-command.txt"
if ! "${AAPT_CMD[@]}" 2> "$AAR_DIR/aapt.log"; then
  grep -v 'libpng warning' "$AAR_DIR/aapt.log" >&2
  echo "prepare-android: aapt failed (command in $AAR_DIR/aapt-command.txt)" >&2
  exit 1
fi

PKG_DIR=$GEN_DIR/$(echo "$APP_PACKAGE" | tr . /)
mkdir -p "$PKG_DIR"
cat > "$PKG_DIR/BuildConfig.java" <<JAVA
package $APP_PACKAGE;

public final class BuildConfig {
    public static final int USE_MODE = ${USE_MODE:-0};
    public static final int WITH_ATTENDANCE = ${WITH_ATTENDANCE:-1};
    public static final int SHOW_KANA = ${SHOW_KANA:-0};
}
JAVA

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
# written by build-tools/prepare-android.sh; read by Robolectric (binary resources mode)
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
PROPS

echo "prepare-android: ${#ALL_AARS[@]} AARs (${#MAIN_AARS[@]} main), R for $APP_PACKAGE + ${#PACKAGES[@]} library packages, $(stat -c %s "$RES_APK") byte resource apk"
