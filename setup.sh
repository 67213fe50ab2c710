#!/usr/bin/env bash
# Installs what the build needs on a new machine, and is quick when all of it is there already:
# Debian's aapt and framework resources, React Native 0.48.4's classes from the npm registry's
# react-native package, and the classes of Robolectric's androidx.test:monitor AAR, each as a jar
# in the local Maven repository.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
m2=$(mvn -q -B help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT

# install_jar GROUP ARTIFACT VERSION AAR ENTRY GENERATE_POM: installs the AAR's jar ENTRY as GROUP:ARTIFACT:VERSION.
install_jar() {
  unzip -q -o "$4" "$5" -d "$tmp/$2"
  mvn -q -B -Dstyle.color=never install:install-file -Dfile="$tmp/$2/$5" -DgroupId="$1" -DartifactId="$2" \
    -Dversion="$3" -Dpackaging=jar -DgeneratePom="$6"
}

if [ ! -f "$m2/com/facebook/react/react-native/0.48.4/react-native-0.48.4.jar" ] ||
   [ ! -f "$m2/com/facebook/react/infer-annotations/4.0/infer-annotations-4.0.jar" ]; then
  (cd "$tmp" && npm pack -q react-native@0.48.4 >/dev/null && tar xzf react-native-0.48.4.tgz)
  aar="$tmp/package/android/com/facebook/react/react-native/0.48.4/react-native-0.48.4.aar"
  install_jar com.facebook.react react-native 0.48.4 "$aar" classes.jar true
  # React Native's own classes call the infer annotations' Assertions, which its AAR carries.
  install_jar com.facebook.react infer-annotations 4.0 "$aar" libs/infer-annotations-4.0.jar true
fi
# Fresco, which React Native's image modules use, is served as AARs only.
for a in fbcore drawee imagepipeline-base imagepipeline fresco imagepipeline-okhttp3; do
  if [ ! -f "$m2/com/facebook/fresco/$a/1.3.0/$a-1.3.0.jar" ]; then
    mvn -q -B -Dstyle.color=never dependency:get -Dartifact="com.facebook.fresco:$a:1.3.0:aar" -Dtransitive=false
    install_jar com.facebook.fresco "$a" 1.3.0 "$m2/com/facebook/fresco/$a/1.3.0/$a-1.3.0.aar" classes.jar false
  fi
done
if [ ! -f "$m2/androidx/test/monitor/1.8.0/monitor-1.8.0.jar" ]; then
  mvn -q -B -Dstyle.color=never dependency:get -Dartifact=androidx.test:monitor:1.8.0:aar -Dtransitive=false
  install_jar androidx.test monitor 1.8.0 "$m2/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar false
fi
