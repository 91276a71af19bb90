#!/usr/bin/env bash
# Build steps Maven runs in generate-sources (usage: build.sh BASEDIR TARGETDIR):
# 1. links every file under src/main/java that out-of-build.txt does not name into TARGET/build-src;
# 2. extracts the AARs' classes into TARGET/classes (test AARs into TARGET/test-classes);
# 3. compiles the app's res/ and the AARs' res/ with Debian's aapt2 (API 29), links them (the app's over the
#    libraries') and writes R for every package the code takes R from, plus the libraries' R classes;
# 4. writes Robolectric's test config, so tests run on the linked resources.
set -euo pipefail
base=$(cd "$1" && pwd); mkdir -p "$2"; target=$(cd "$2" && pwd)
shopt -s nullglob

# 1. sources
out="$target/build-src"; rm -rf "$out"; mkdir -p "$out"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$target/all-src.txt"
grep -v '^\s*#' "$base/out-of-build.txt" | sed '/^\s*$/d' | sort -u > "$target/out-src.txt" || true
comm -23 "$target/all-src.txt" "$target/out-src.txt" | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"; ln "$base/src/main/java/$f" "$out/$f" 2>/dev/null || cp "$base/src/main/java/$f" "$out/$f"
done

# 2. AAR classes and resources
extract() { # aar-dir classes-dir res-dir
  [ -d "$1" ] || return 0
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar); x="$3/$name"
    [ -f "$x/.done" ] && [ -f "$2/.aar/$name" ] && continue
    rm -rf "$x"; mkdir -p "$x"
    (cd "$x" && jar xf "$aar" classes.jar libs/ res/ R.txt AndroidManifest.xml 2>/dev/null || true)
    for j in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
    rm -f "$x/classes.jar"; rm -rf "$x/libs"
    [ -d "$x/res" ] && prepare_res "$x/res"
    touch "$x/.done"; mkdir -p "$2/.aar"; touch "$2/.aar/$name"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
# Debian's aapt2 knows API 29: newer folders and forms are rewritten on the extracted copies only.
prepare_res() {
  local r="$1"
  for d in "$r"/*-v[0-9]*; do v=${d##*-v}; [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -gt 29 ] && rm -rf "$d"; done
  perl -e 'use File::Find; my @F; find(sub { push @F, $File::Find::name if /\.xml$/ }, $ARGV[0]);
    my (%m, %t); for my $f (@F) { local $/; open my $h, "<", $f or next; $t{$f} = <$h>;
      while ($t{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 } }
    for my $f (keys %t) { my $s = $t{$f};
      $s =~ s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      $s =~ s/<macro name="[^"]+">[^<]*<\/macro>\s*//g;
      $s =~ s/\@macro\/([\w.]+)/$m{$1}/g;
      $s =~ s/<attr name="android:lStar"\s*\/>//g;
      $s =~ s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
      $s =~ s{(<declare-styleable.*?</declare-styleable>)}{ my $d = $1; $d =~ s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $d =~ s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g; $d }gse;
      if ($s ne $t{$f}) { open my $h, ">", $f; print $h $s } }' "$r"
  for d in "$r"/*; do
    case "$(basename "$d")" in values*) ;; *) find "$d" -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g' ;; esac
  done
}
extract "$target/aar/main" "$target/classes" "$target/aar-x"
extract "$target/aar/test" "$target/test-classes" "$target/aar-x-test"

# 3. R
gen="$target/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
pkgs=$(tr '\n' ':' < "$base/scripts/r-packages.txt" | sed 's/:$//')
resargs=(-S "$base/src/main/res"); libpkgs=()
for x in "$target"/aar-x/*; do
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && resargs+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    p=$(grep -oE 'package="[^"]+"' "$x/AndroidManifest.xml" | head -1 | sed -E 's/package="([^"]+)"/\1/'); libpkgs+=("$p")
  fi
done
libs=$(printf '%s\n' "${libpkgs[@]}" | sort -u | tr '\n' ':' | sed 's/:$//')
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# aapt2, not aapt 1: aapt 1 gives attrs type 0x01, where the code holds anims, and the code holds attrs at 0x04
# (public.xml pins ids, anims and the rest; scripts/stable-ids.txt pins the attrs)
flat="$target/res-flat"; rm -rf "$flat"; mkdir -p "$flat"; overlays=()
for ((i=${#resargs[@]}-1; i>0; i-=2)); do # the first -S wins, as with aapt 1: it is the last overlay
  aapt2 compile --dir "${resargs[i]}" -o "$flat/$i.zip"; overlays+=(-R "$flat/$i.zip")
done
aapt2 link --auto-add-overlay --no-version-vectors --manifest "$base/src/main/AndroidManifest.xml" "${overlays[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --stable-ids "$base/scripts/stable-ids.txt" --custom-package app.camera \
  --extra-packages "$pkgs:$libs" --java "$gen" -o "$target/resources.ap_"
# core's ColorStateListInflaterCompat reads this field, whose attr API 29 lacks
for f in $(grep -rl 'ColorStateListItem_lStar' "$gen"); do
  perl -0pi -e 's/(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/' "$f"
done

# 4. Robolectric reads the merged manifest and the linked resources from here
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
