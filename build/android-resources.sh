#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res/ to aapt) and runs Debian's aapt,
# which writes R.java (final ids) and the resources apk (with assets) that Robolectric loads.
# args: basedir target-dir framework-res.apk ; env AAPT, JAR
set -euo pipefail
base=$1; target=$2; framework=$3
AAPT=${AAPT:-aapt}; JAR=${JAR:-jar}
extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}
packages=(); resdirs=()
for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $scope = test ] && [ -e "$target/aar-files/main/$name.aar" ] && continue
    dir=$target/aar/$scope/$name
    if [ ! -d "$dir" ]; then
      extract "$aar" "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$j" ] && extract "$j" "$classes"; done
      rm -rf "$classes/META-INF"
    fi
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
mkdir -p "$target/generated-sources/r" "$target/robolectric"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/robolectric/resources.ap_"
