#!/usr/bin/env bash
# Links the app's resources with each AAR's (Debian's aapt v1 against framework-res.apk): writes
# every R class (the app's, each package of the tree that imports its own R, each AAR's), the
# resource APK, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
root=$(cd "$1" && pwd); target=$(mkdir -p "$2" && cd "$2" && pwd)
manifest=$root/src/main/AndroidManifest.xml
packages=(com.biz.roomlogic com.biz.gallery com.biz.gift com.biz.emote com.biz.widget com.biz.skinlib
    com.biz.olweb com.biz.accountapi com.biz.chatapi com.biz.imageloader com.tencent.qcloud.tim.uikit)
res=(-S "$root/src/main/res")
for aar in "$root"/libs/target/aar/*/; do
    case $(basename "$aar") in
        # the support library's attrs repeat androidx's; ARouter only needs its classes
        com.android.support.*|android.arch.*) continue ;;
    esac
    [ -d "$aar/res" ] || continue
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
{
    echo "android_merged_manifest=$manifest"
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_custom_package=com.biz.yuanyue"
    if [ -d "$root/src/main/assets" ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
