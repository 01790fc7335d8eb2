#!/usr/bin/env bash
# Unzips each copied AAR: classes.jar and libs/*.jar into target/classes, res/ and
# AndroidManifest.xml into target/aar/<name>/. aapt v1 knows no <id> tag in values (newer AARs
# write one): it is rewritten as the <item type="id"> that it stands for.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$target/aar/$name"
    [ -f "$out/.done" ] && continue
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$out/res/values" ]; then
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$out"/res/values/*.xml
    fi
    touch "$out/.done"
done
