#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, rewrites the ones built on the old
# support library to androidx names (jarjar), puts their classes where kotlinc, javac and surefire see them,
# makes R and the resource apk with Debian's aapt 1, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
U=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.obdenix.msirm.base.app:com.obdenix.xnframework.app:com.obdenix.sirm.msirm.client.android:com.obdenix.xnframework.hybridsdk:com.obdenix.toolkit"
mkdir -p "$U" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

JARJAR_CP=$(ls "$T"/tools/*.jar | tr '\n' ':')
cat > "$T/jarjar-rules.txt" <<'RULES'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v7.app.** androidx.appcompat.app.@1
rule android.support.v7.content.res.** androidx.appcompat.content.res.@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.v7.widget.LinearLayoutManager** androidx.recyclerview.widget.LinearLayoutManager@1
rule android.support.v7.widget.GridLayoutManager** androidx.recyclerview.widget.GridLayoutManager@1
rule android.support.v7.widget.** androidx.appcompat.widget.@1
rule android.support.v4.app.ActivityCompat** androidx.core.app.ActivityCompat@1
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v4.content.res.** androidx.core.content.res.@1
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v4.graphics.drawable.** androidx.core.graphics.drawable.@1
rule android.support.v4.graphics.** androidx.core.graphics.@1
rule android.support.v4.view.animation.** androidx.interpolator.view.animation.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v4.util.** androidx.core.util.@1
rule android.support.v4.os.** androidx.core.os.@1
RULES

# 1. Unpack each AAR once; rewrite old support-library classes; spread the classes for the compilers.
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$U/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # material-dialogs 0.9.x, materialprogressbar and refresh-layout-kernel 2.0.x are built on it
    if [[ "$n" =~ ^(core-0\.9|library-1\.4|refresh-layout-kernel) ]]; then
      java -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$T/jarjar-rules.txt" "$j" "$j.androidx"
      mv "$j.androidx" "$j"
      # their layouts name old support views
      [ -d "$d/res" ] && { grep -rl 'android.support' "$d/res" || true; } | xargs -r sed -i \
        -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
        -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' \
        -e 's/android\.support\.v4\.widget\.NestedScrollView/androidx.core.widget.NestedScrollView/g' \
        -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g'
    fi
    unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes"
  done
  # aapt 1 rejects some newer library resource forms
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' | xargs -r sed -i -E \
      -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    find "$d/res" -path '*/layout*' -name '*.xml' | xargs -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  touch "$d/.done"
done

# 2. Resources: the app's first, then the libraries (material before appcompat before core).
order="material constraintlayout core-0 library pinentryedittext banner refresh-layout-kernel easypermissions drouter-api appcompat-1 appcompat-resources"
resargs=(); extra=$APP_PACKAGES; seen=" "
add_lib() {
  local d=$1
  case "$seen" in *" $d "*) return;; esac
  seen="$seen$d "
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra="$extra:$p"
  fi
  return 0
}
for o in $order; do for d in "$U"/"$o"*; do [ -d "$d" ] && add_lib "$d"; done; done
for d in "$U"/*; do add_lib "$d"; done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r.new"; mkdir -p "$T/generated-sources/r.new"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r.new" -F "$T/resources.ap_"

# 3. R changes only with the resources: compile it apart, and only when it changed.
new=$(find "$T/generated-sources/r.new" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
old=$(cat "$T/r.md5" 2>/dev/null || true)
if [ "$new" != "$old" ] || [ ! -d "$T/classes/cn" ]; then
  rm -rf "$T/generated-sources/r"; mv "$T/generated-sources/r.new" "$T/generated-sources/r"
  javac -J-Xmx2g -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -d "$T/classes" \
    $(find "$T/generated-sources/r" -name R.java) 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
  echo "$new" > "$T/r.md5"
else
  rm -rf "$T/generated-sources/r.new"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=cn.com.buyforyou.fund
PROPS
