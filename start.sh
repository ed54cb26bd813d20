#!/usr/bin/env bash
# Starts an Eclipse IDE with the bundles that the test command built. $1: commit file; $2: workspace.
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$here/target/ide"
grep -v '^osgi.dev=' "$here/fr.brarivan.dsl.viewpoint.collab.activity.ui/target/work/configuration/config.ini" \
	> "$here/target/ide/config.ini"
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dstubs.commits="$(realpath "$1")" \
	-jar ~/.m2/repository/org/eclipse/platform/org.eclipse.equinox.launcher/1.8.0/org.eclipse.equinox.launcher-1.8.0.jar \
	-configuration "$here/target/ide" -application org.eclipse.ui.ide.workbench -data "${2:-$here/target/workspace}"
