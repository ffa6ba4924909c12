#!/usr/bin/env bash
# Run by Maven in generate-sources, with the build folder (target) as its argument, after the
# AARs were copied to target/aar. Unpacks each AAR, puts its classes.jar into target/classes,
# and runs Debian's aapt over the app's res and every AAR's res: it makes the R classes of the
# app and of each AAR's package, and the resource package (.ap_) that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(dirname "$target")
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes/com/android/tools" "$target/generated-sources/r"

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
	dir=$unpacked/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$target/classes"
	fi
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
	fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# What aapt v1 does not read in these AARs: <id name="x"/>, and a format on an android: attr
# inside a styleable; and material's layouts use some ids before defining them.
find "$unpacked" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
	-e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
	-e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
	-e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
mkdir -p "$unpacked/ids/res/values"
{
	echo '<resources>'
	grep -rhoE '@\+id/[A-Za-z0-9_]+' "$unpacked"/*/res | sort -u | sed -E 's/@\+id\/(.*)/<item type="id" name="\1"\/>/'
	echo '</resources>'
} > "$unpacked/ids/res/values/ids.xml"
res+=(-S "$unpacked/ids/res")

aapt package -f -m --auto-add-overlay \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=app.telvalor.chesstimer
PROPERTIES
