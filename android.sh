#!/usr/bin/env bash
# Android resources and AAR classes for the Maven build. Run by maven-antrun-plugin (generate-sources)
# after dependency:copy-dependencies has copied every AAR, transitive ones too, into target/aar/.
# Needs Debian's packages aapt and android-framework-res.
# $1: extra R packages; $2: a class path with jetifier-processor (the antrun plugin's own), for the AARs still on android.support.
#  1. unzips each AAR once, patching three things aapt v1 rejects in newer AAR res,
#     and unzips its classes.jar (and libs/*.jar) into target/classes, where kotlinc, javac and
#     surefire all look;
#  2. aapt links src/main/res with every AAR's res into target/resources.ap_ (Robolectric loads it,
#     see src/test/resources/com/android/tools/test_config.properties) and writes R.java of the
#     app package and of the packages in $1 (same ids) to target/generated-sources/r;
#  3. writes a small R.java for each library package: its own symbols (its R.txt), the app's ids.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "android.sh: apt-get install aapt android-framework-res" >&2; exit 1; }
T=target G=target/generated-sources/r S=() A=()
rm -rf $G && mkdir -p $G
# AARs on the old android.support library (pom: jetify.artifacts, copied to target/aar-support): the
# jetifier rewrites their classes, res and manifest to androidx into target/aar, once. $2: its class path
J=()
for f in $T/aar-support/*.aar; do if [ -f "$f" ] && [ ! -f $T/aar/${f##*/} ]; then J+=("$f" $T/aar/${f##*/}); fi; done
if [ ${#J[@]} -gt 0 ]; then java -cp "$2" Jetify.java "${J[@]}"; fi
for f in $T/aar/*.aar; do
  a=${f%.aar}
  if [ ! -d "$a" ]; then
    unzip -qo "$f" -d "$a"
    if [ -d "$a"/res ]; then
      find "$a"/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
      find "$a"/res -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  for j in "$a"/classes.jar "$a"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$a"/res ]; then S+=(-S "$a"/res); fi
done
rm -rf $T/classes/module-info.class $T/classes/META-INF/versions
if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$1" \
  -J $G --output-text-symbols $T -F $T/resources.ap_
for r in $T/aar/*/R.txt; do
  p=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "${r%R.txt}AndroidManifest.xml")
  d=${p//.//}
  # no R for a library without resources, nor over a hand-kept R in the sources
  if [ ! -s "$r" ] || [ -f src/main/java/$d/R.java ]; then continue; fi
  mkdir -p $G/$d
  awk -v p="$p" 'NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id { if (!($2 in b)) o[++n] = $2; b[$2] = b[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { print "package " p ";\npublic final class R {"; for (i = 1; i <= n; i++) print "  public static final class " o[i] " {\n" b[o[i]] "  }"; print "}" }' \
    $T/R.txt "$r" > $G/$d/R.java
done
