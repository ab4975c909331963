#!/usr/bin/env bash
# Turns the AARs that Maven resolved into something javac, Robolectric and aapt can use.
# Called by exec-maven-plugin at generate-sources (see pom.xml):
#   $1  project base directory            (${project.basedir})
#   $2  build directory                   (${project.build.directory})
#   $3  file listing the main AARs, ':'-separated, in Maven's class-path order (dependency:build-classpath)
#   $4  file listing the test-only AARs, same format
#   $5  the local Maven repository         (${settings.localRepository}), only to name the unpack dirs
# Does, in order:
#   1. unzips every AAR into <build>/aar/<groupId>_<artifactId>/
#   2. unzips each AAR's classes.jar and libs/*.jar into <build>/classes (main AARs) or
#      <build>/test-classes (test-only AARs), so that javac and surefire see them
#   3. runs aapt once over src/main/res, then every main AAR's res/ (the first -S wins on duplicates),
#      plus src/main/assets and the AARs' assets/, against framework-res.apk, writing
#        <build>/generated-sources/r/**/R.java  for the app package and every library package whose R
#                                               the AARs' bytecode reads
#        <build>/resources.ap_                  binary manifest + resources.arsc + res/ + assets/ for Robolectric
# Needs: aapt and /usr/share/android-framework-res/framework-res.apk (apt-get install aapt android-framework-res), unzip.
set -euo pipefail

BASEDIR=$1
BUILD=$2
MAIN_LIST=$3
TEST_LIST=$4
REPO=${5:-$HOME/.m2/repository}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-resources.sh: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-resources.sh: unzip not found: apt-get install -y unzip" >&2; exit 1; }

AAR_ROOT=$BUILD/aar
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_
STAMP=$AAR_ROOT/.stamp
EXTRACTED=$BUILD/aar-extracted-classes.txt   # files step 2 put into classes dirs, removed again on the next full run
MARKER=$BUILD/classes/.aar-classes
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

# Nothing changed since the last run: leave R.java alone, so javac has nothing new to compile.
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] && [ -f "$MARKER" ] \
   && [ -z "$(find "$MAIN_LIST" "$TEST_LIST" "$MANIFEST" "$0" "$BASEDIR/src/main/res" -newer "$STAMP" 2>/dev/null | head -1)" ] \
   && { [ ! -d "$BASEDIR/src/main/assets" ] || [ -z "$(find "$BASEDIR/src/main/assets" -newer "$STAMP" | head -1)" ]; }; then
  echo "android-resources.sh: up to date"
  exit 0
fi

# Undo the previous run's step 2 (a removed dependency must not leave its classes behind).
if [ -f "$EXTRACTED" ]; then
  tr '\n' '\0' < "$EXTRACTED" | xargs -0 rm -f --
  rm -f "$EXTRACTED"
fi
rm -rf "$AAR_ROOT" "$GEN" "$APK"
mkdir -p "$AAR_ROOT" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

# <repo>/<group path>/<artifactId>/<version>/<artifactId>-<version>.aar -> <groupId>_<artifactId>
aar_name() {
  local f=$1 art grp
  art=$(basename "$(dirname "$(dirname "$f")")")
  grp=$(dirname "$(dirname "$(dirname "$f")")")
  grp=${grp#"${REPO%/}"/}
  echo "${grp//\//.}_${art}"
}

extract_jar() { # jar dest-dir
  unzip -qo "$1" -d "$2"
  unzip -Z1 "$1" | grep -v '/$' | sed "s|^|$2/|" >> "$EXTRACTED" || true
}

RES_ARGS=()
ASSET_ARGS=()
RES_PACKAGES=()   # packages of the main AARs that have resources (non-empty R.txt)
CLASS_JARS=()

unpack_list() { # list-file classes-dir collect-resources(yes|no)
  local list=$1 classes=$2 collect=$3 f dir pkg j
  local -a aars=()
  [ -s "$list" ] || return 0
  IFS=':' read -r -a aars < <(tr -d '\n' < "$list"; echo)
  for f in "${aars[@]}"; do
    [ -n "$f" ] || continue
    dir=$AAR_ROOT/$(aar_name "$f")
    mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      extract_jar "$dir/classes.jar" "$classes"
      CLASS_JARS+=("$dir/classes.jar")
    fi
    for j in "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract_jar "$j" "$classes"
    done
    [ "$collect" = yes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # AARs built by newer AGP write <id name="x"/>, which aapt 1 rejects ("Found tag id where item is expected")
      while IFS= read -r x; do
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$x"
      done < <(grep -rl --include='*.xml' '<id ' "$dir"/res/values* 2>/dev/null || true)
      RES_ARGS+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && RES_PACKAGES+=("$pkg")
    fi
  done
}

: > "$EXTRACTED"
unpack_list "$MAIN_LIST" "$BUILD/classes" yes
MAIN_JARS=("${CLASS_JARS[@]}")
unpack_list "$TEST_LIST" "$BUILD/test-classes" no

APP_RES=()
[ -d "$BASEDIR/src/main/res" ] && APP_RES=(-S "$BASEDIR/src/main/res")
APP_ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && APP_ASSETS=(-A "$BASEDIR/src/main/assets")

# aapt writes a complete R.java (every resource of the app, ~1.4 MB here) for each --extra-packages
# entry, so name only the library packages whose R the AARs' bytecode reads (material also reads
# androidx.appcompat.R, for instance): their internal names, a/b/c/R$type, appear in classes.jar.
REFERENCED=$(for j in "${MAIN_JARS[@]}"; do unzip -p "$j" '*.class' 2>/dev/null || true; done \
  | { grep -aoE '([A-Za-z0-9_]+/)+R\$[a-z_]+' || true; } | sed 's|/R\$.*||; s|/|.|g' | sort -u)
PACKAGES=()
for pkg in $(printf '%s\n' "${RES_PACKAGES[@]}" | sort -u); do
  if grep -qxF "$pkg" <<<"$REFERENCED"; then PACKAGES+=("$pkg"); fi
done
EXTRA=()
[ ${#PACKAGES[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" \
  "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" \
  -F "$APK" \
  "${EXTRA[@]}"
{ set +x; } 2>/dev/null
touch "$STAMP" "$MARKER"
