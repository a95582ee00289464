#!/bin/bash
# Starts the app under Robolectric against the backend stand-in (127.0.0.1); actions come from standard input
# (see README). Builds first when needed.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/test.classpath ] || [ -n "$(find src stubs pom.xml -newer target/test.classpath -print -quit)" ]; then
    mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath):target/aar/androidx-test-monitor/classes.jar:target/aar/wechat/classes.jar" \
    com.selmetix.launch.LaunchMain
