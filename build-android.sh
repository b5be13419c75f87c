#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied to target/aar (their classes onto
# the class path), then has Debian's aapt make R, for the app and each AAR's package, and
# target/resources.ap_, which Robolectric reads, from src/main/res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $(find $t/aar -name '*.aar' | sort); do
    d=$t/aar-x/$(echo "${aar#$t/aar/}" | tr / _)
    case "$aar" in $t/aar/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$out" = $t/classes ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
