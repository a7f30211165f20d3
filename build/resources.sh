#!/bin/bash
# Packs src/main/res (and src/main/assets) into target/resources.ap_ with aapt, every
# resource pinned to its number in R.java. Robolectric reads the package through
# src/test/resources/com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
rm -rf target/res && mkdir -p target/res
cp -r src/main/res/. target/res/
mkdir -p target/res/values
python3 build/public.py src/main/java/com/valrabex/master/R.java target/res
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S target/res "${assets[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
