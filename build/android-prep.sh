#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Usage:
#   android-prep.sh <basedir> <build.directory> <java.home>
# Reads target/android/aar-main.txt and aar-test.txt (written by dependency:build-classpath),
# unpacks the AARs and puts their classes on the class path (target/classes; test-only AARs such
# as androidx.test:monitor into target/test-classes). For a module with an AndroidManifest.xml it
# also compiles all res/ with Debian's aapt (Android 10) into target/android/resources.ap_ and
# R.java, and builds the JNI library target/native/libPanecalST.so with gcc.
set -euo pipefail
BASE=$1; T=$2; JH=$3
FW=/usr/share/android-framework-res/framework-res.apk
A=$T/android; mkdir -p $A/aars $T/classes $T/test-classes $T/generated-sources/aapt $T/native
here=$(cd "$(dirname "$0")" && pwd)
split() { [ -f "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
main=$(split $A/aar-main.txt); all=$(split $A/aar-test.txt)
SARGS=(); PKGS=()
unpack() {  # $1 aar, $2 classes destination
  local f=$1 n d; n=$(basename "$f" .aar); d=$A/aars/$n
  if [ ! -f $d/.done ] || [ "$f" -nt $d/.done ]; then
    rm -rf $d; mkdir -p $d; (cd $d && unzip -q -o "$f")
    DROP_V30=1 bash $here/fix-res.sh $d/res
    touch $d/.done
  fi
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then SARGS+=(-S $d/res); fi
  return 0
}
for f in $main; do unpack "$f" $T/classes; done
for f in $all; do grep -qxF "$f" <<<"$main" || unpack "$f" $T/test-classes; done
MANIFEST=$BASE/src/main/AndroidManifest.xml
[ -f $MANIFEST ] || exit 0
# aapt v1: app res first (wins), then libraries in dependency-declaration order (dependents first)
rm -rf $A/gen; mkdir -p $A/gen
aapt package -f -m --auto-add-overlay \
  -M $MANIFEST -S $BASE/src/main/res -A $BASE/src/main/assets "${SARGS[@]}" \
  -I "$FW" -J $A/gen -F $A/resources.ap_ > $A/aapt.log 2>&1 || { cat $A/aapt.log; exit 1; }
# one full R for the app package; each library package gets a thin R whose nested classes extend it
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -1)
APPDIR=${APP//.//}; OUT=$T/generated-sources/aapt
rm -rf $OUT; mkdir -p $OUT/$APPDIR
sed 's/public static final class /public static class /' $A/gen/$APPDIR/R.java > $OUT/$APPDIR/R.java
types=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' $OUT/$APPDIR/R.java)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP" ] && continue
  mkdir -p $OUT/${p//.//}
  { echo "package $p;"; echo "public final class R {"; echo "  private R() {}"
    for t in $types; do echo "  public static final class $t extends $APP.R.$t {}"; done; echo "}"; } > $OUT/${p//.//}/R.java
done
# the app's native library (System.loadLibrary("PanecalST"))
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o $T/native/libPanecalST.so $BASE/src/main/c/panecal.c
echo "android-prep: ${#SARGS[@]} res args, $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library packages"
