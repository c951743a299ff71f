#!/bin/sh
# Stand-in for the product's configuration script: it prints the target it was asked to run and
# the properties that the installer handed it in the config directory, then exits 0. The upgrade
# targets leave the result files that the installer reads: the list of configurations to upgrade
# (the container named in configUpgrade.properties, if it names one) and empty, that is successful,
# upgrade reports.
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
case "$1" in
  upgradeConfigLocalList|upgradeConfigRemoteList)
    sed -n 's/^upgrade\.config\.container=\(..*\)/\1/p' "$SONICMQ_HOME/config/configUpgrade.properties" \
      > "$SONICMQ_HOME/config/UpgradeList.txt" ;;
  upgradeConfigLocalUpgrade|upgradeConfigRemoteUpgrade) : > "$SONICMQ_HOME/config/Upgrade.txt" ;;
  upgradeDbLocal|upgradeDbRemote) : > "$SONICMQ_HOME/config/DBUpgrade.txt" ;;
esac
exit 0
