#!/bin/sh
# Stand-in for the product's configuration script: it prints the target it was asked to run and
# the properties that the installer handed it in the config directory, then exits 0.
SONICMQ_HOME=.
SONICMQ_JRE=java
echo "[echo] Configuration target: $1"
echo "[echo] Home: $SONICMQ_HOME"
echo "[echo] JRE: $SONICMQ_JRE"
for f in "$SONICMQ_HOME"/config/*.properties; do
  [ -f "$f" ] || continue
  echo "--- $f"
  cat "$f"
done
exit 0
