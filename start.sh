#!/bin/bash
# Discount Manager 2.1: builds the Equinox runtime when it is missing, makes sure MariaDB runs on this
# machine with the program's database, and starts the workbench (under Xvfb when there is no display).
#   ./start.sh [program arguments]   start the program
#   ./start.sh test                  build, prepare the tests' own database and run the tests
# Settings are Java system properties, given in JAVA_OPTS (see README.md).
set -e
cd "$(dirname "$0")"

DB_NAME=${DB_NAME:-discountmanager}
DB_USER=${DB_USER:-discountmanager}
DB_PASSWORD=${DB_PASSWORD:-discountmanager}
TEST_DB_NAME=${TEST_DB_NAME:-${DB_NAME}_test}
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo

# ensure_db NAME: the database NAME with the program's schema, open to DB_USER.
ensure_db() {
	if ! command -v mariadb >/dev/null || ! command -v mariadbd >/dev/null; then
		$SUDO apt-get update -qq && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq mariadb-server
	fi
	if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
		$SUDO service mariadb start >/dev/null 2>&1 || ($SUDO mysqld_safe >/dev/null 2>&1 &)
		for i in $(seq 1 60); do $SUDO mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
	fi
	$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS $1 CHARACTER SET utf8mb4;
		CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
		GRANT ALL ON $1.* TO '$DB_USER'@'localhost';"
	if [ -f src/main/resources/sql/schema.sql ] && \
		[ -z "$($SUDO mariadb -N -e "SHOW TABLES" $1)" ]; then
		$SUDO mariadb $1 < src/main/resources/sql/schema.sql
	fi
}

ensure_display() {
	if [ -z "$DISPLAY" ]; then
		export DISPLAY=:${XVFB_DISPLAY:-99}
		if ! xdpyinfo >/dev/null 2>&1; then
			Xvfb "$DISPLAY" -screen 0 1280x1024x24 >/dev/null 2>&1 &
			for i in $(seq 1 30); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.5; done
		fi
	fi
}

if [ "$1" = test ]; then
	ensure_db "$TEST_DB_NAME"
	ensure_display
	exec mvn -B verify -Dtest.db.name="$TEST_DB_NAME"
fi
ensure_db "$DB_NAME"
[ -f target/runtime/configuration/config.ini ] || mvn -B -q -DskipTests process-classes
ensure_display
mkdir -p "$HOME/.discountmanager"
# The support server that names the shops and cash registers of bonus operations runs on this machine.
case "$JAVA_OPTS" in *yuki.supportRestIp*) ;; *) JAVA_OPTS="$JAVA_OPTS -Dyuki.supportRestIp=localhost" ;; esac
exec java $JAVA_OPTS \
	--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED \
	--add-opens java.base/java.math=ALL-UNNAMED \
	-Dosgi.framework="file:$PWD/$(ls target/runtime/plugins/org.eclipse.osgi-*.jar)" \
	-jar target/runtime/org.eclipse.equinox.launcher-*.jar -install target/runtime \
	-configuration target/runtime/configuration -data "$HOME/.discountmanager/workspace" -clean -consoleLog -clearPersistedState "$@"
