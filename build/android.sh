#!/bin/sh
# Android build steps Maven has no plugin for (see README):
#   unpack DIR  - each AAR copied to DIR/aars (DIR/test-aars) gives its classes.jar to DIR/classes
#                 (DIR/test-classes) and keeps its res/ and package name under DIR/aar-res for aapt;
#   aapt DIR    - Debian's aapt builds DIR/resources.ap_ and the R classes in DIR/generated-sources/r/aapt,
#                 and the zalvotix demo's DIR/zalvotix.ap_;
#   images DIR  - the norlenia SDK's images (src/main/norlenia) into DIR/norlenia-images.jar, the jar on the
#                 class path that its JarUtils reads them from.
set -e
dir=$2
case "$1" in
unpack)
    for kind in aars test-aars; do
        out=$dir/classes; keep=$dir/aar-res
        [ $kind = test-aars ] && out=$dir/test-classes && keep=$dir/test-aar-res
        mkdir -p "$out"
        for aar in "$dir"/$kind/*.aar; do
            [ -f "$aar" ] || continue
            name=$(basename "$aar" .aar)
            tmp=$keep/$name
            rm -rf "$tmp" && mkdir -p "$tmp"
            (cd "$tmp" && unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
            (cd "$out" && unzip -q -o "$tmp/classes.jar")
            rm -f "$tmp"/classes.jar
        done
    done
    ;;
aapt)
    res=""
    packages="ru.GallaLix.ETransport:ru.GallaLix.FunnyLib:com.handmark.pulltorefresh.library"
    for lib in "$dir"/aar-res/*; do
        if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
            res="$res -S $lib/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)"
        fi
    done
    # One folder deeper than the source root, so the compiler excludes of the first commit's
    # ru/GallaLix/Interface/R.java copy don't match the generated one.
    rm -rf "$dir/generated-sources/r" && mkdir -p "$dir/generated-sources/r/aapt"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
        -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
        -J "$dir/generated-sources/r/aapt" -F "$dir/resources.ap_"
    # The zalvotix SDK's demo app has its own manifest and resource table (its R$ classes are in
    # src/main/java), for its own Robolectric configuration.
    aapt package -f -M src/zalvotix/AndroidManifest.xml -S src/zalvotix/res \
        -I /usr/share/android-framework-res/framework-res.apk -F "$dir/zalvotix.ap_"
    ;;
images)
    jar cf "$dir/norlenia-images.jar" -C src/main/norlenia .
    ;;
esac
