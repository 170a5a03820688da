# Builds target/capei.apk under R.java's ids, then checks the R that aapt2 makes against R.java.
set -e
r=src/main/java/com/welvabex/capei/R.java
ids() { awk '/class/ { t = $5 } / int / { gsub(/.* int |[ ;]/, ""); if (t == "style") gsub("_", "."); print t "/" $0 }' "$1"; }
mkdir -p target/classes
ids $r | sed 's/^/com.welvabex.capei:/' > target/stable-ids.txt
mvn -q -B dependency:copy -Dartifact=org.robolectric:android-all:12-robolectric-7732740 -DoutputDirectory=target 2>&1 | sed "s/\x1b\[0m//g"
aapt2 compile --dir src/main/res -o target/res.zip
aapt2 link -I target/android-all-12-robolectric-7732740.jar --manifest src/main/AndroidManifest.xml \
    --stable-ids target/stable-ids.txt --java target/gen -o target/capei.apk target/res.zip
javac -d target/classes $r
{ ids $r; ids target/gen/com/welvabex/capei/R.java; } | sort | uniq -c |
    awk '$1 == 2 { p++ } $1 != 2 { f++; print "FAIL " $2 } END { print p + 0 " passed, " f + 0 " failed"; exit f > 0 }'
