#!/bin/sh
# Stand-in for the product's configuration update script: it prints what it was asked to do and
# the properties that the installer handed it (configcomponents.properties), then exits 0.
SONICMQ_HOME=.
SONICMQ_JRE=java
echo "[echo] Configuration update of the directory service"
echo "[echo] Home: $SONICMQ_HOME"
echo "--- $SONICMQ_HOME/config/configcomponents.properties"
cat "$SONICMQ_HOME/config/configcomponents.properties"
exit 0
