#!/bin/sh
# Run by Maven: AARs' classes into target/classes, R and resources by Debian's aapt, for Robolectric.
set -e
t=target
res= pkgs=
mkdir -p $t/aar-x $t/gen $t/classes/com/android/tools
for aar in $t/dependency/*.aar; do
    dir=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $t/classes
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
rm -rf $t/dependency
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/res.ap_ --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fendanix.mc\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/res.ap_" > $t/classes/com/android/tools/test_config.properties
