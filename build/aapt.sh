#!/bin/sh
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and makes R for the app, every in-house R package and each library with resources.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
RES="-S src/main/res"
PKGS="com.calsalio.basic:com.calsalio.basic.net:com.calsalio.bind.logic:com.calsalio.bind.ui:com.calsalio.bluetoothoperate"
PKGS="$PKGS:com.calsalio.device.logic:com.calsalio.device.ui:com.calsalio.h5.sdk:com.calsalio.hetfriendlibrary"
PKGS="$PKGS:com.calsalio.hetloginbizsdk:com.calsalio.hetloginuisdk:com.calsalio.hetsettingsdk:com.calsalio.message.sdk"
PKGS="$PKGS:com.calsalio.newbind.ui:com.calsalio.recyclerview:com.calsalio.share:com.calsalio.thirdlogin:com.calsalio.ui.sdk:com.calsalio.version.lib"
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar)
  rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o $j -d $T/classes; done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -F $T/resources.ap_
