#!/bin/bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Args: ${project.basedir} ${project.build.directory}
#  1. puts the classes.jar of every AAR (copied by maven-dependency-plugin) on the class path:
#     compile-scope AARs into target/classes, test-scope AARs (androidx.test:monitor...) into target/test-classes;
#  2. compiles src/main/res (+ the res/ of every AAR that ships resources, as overlays) with Debian's aapt 1
#     into target/onecoin-res.apk, ids pinned by src/main/res/values/public.xml;
#  3. writes the R classes of the AARs' packages (--extra-packages) to target/generated-sources/aapt-r;
#     the app's own R and Manifest are committed in src/main/java/com/ly/onecoin, so aapt's copies are moved aside.
set -euo pipefail
BASEDIR=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt-package.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-package.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

manifest_package() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q;}' "$1"; }

# explode every AAR copied by maven-dependency-plugin (target/aar/*.aar, target/aar-test/*.aar) and put its
# classes.jar's classes into the given classes directory
explode() { # <dir with *.aar> <classes dir>
    [ -d "$1" ] || return 0
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$1/exploded/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qqo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qqo "$dir/classes.jar" -d "$dir/classes"
            rm -rf "$dir/classes/META-INF"   # support-v4's classes.jar holds nothing else
            cp -R "$dir/classes/." "$2/"
        fi
    done
}
explode "$OUT/aar" "$OUT/classes"
explode "$OUT/aar-test" "$OUT/test-classes"

overlays=()
packages=()
for dir in "$OUT"/aar/exploded/*/; do
    [ -d "$dir" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
        overlays+=(-S "${dir%/}/res")
        packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
    fi
done

app_package=$(manifest_package "$MANIFEST")
gen=$OUT/generated-sources/aapt-r
rm -rf "$gen"
mkdir -p "$gen"

cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST"
     -S "$BASEDIR/src/main/res" "${overlays[@]}"
     -I "$FRAMEWORK_RES"
     -J "$gen"
     -F "$OUT/onecoin-res.apk")
if [ ${#packages[@]} -gt 0 ]; then
    cmd+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
echo "aapt-package.sh: ${cmd[*]}"
"${cmd[@]}"

app_dir=$gen/${app_package//.//}
mkdir -p "$OUT/aapt"
mv "$app_dir/R.java" "$OUT/aapt/R.java.generated"
[ ! -f "$app_dir/Manifest.java" ] || mv "$app_dir/Manifest.java" "$OUT/aapt/Manifest.java.generated"
