#!/usr/bin/env bash
# Installs and starts what the tests and the example use: MariaDB (Debian's mariadb-server) with
# a new database and user "cavalry", and the OSS stand-in (stubs/OssStandIn.java) on port 9190.
set -eu
cd "$(dirname "$0")/.."
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "DROP DATABASE IF EXISTS cavalry;
    CREATE DATABASE cavalry;
    CREATE USER IF NOT EXISTS 'cavalry'@'localhost' IDENTIFIED BY 'cavalry';
    CREATE USER IF NOT EXISTS 'cavalry'@'127.0.0.1' IDENTIFIED BY 'cavalry';
    GRANT ALL ON cavalry.* TO 'cavalry'@'localhost';
    GRANT ALL ON cavalry.* TO 'cavalry'@'127.0.0.1';"
if ! (exec 3<>/dev/tcp/127.0.0.1/9190) 2>/dev/null; then
    nohup java stubs/OssStandIn.java 9190 >/tmp/oss-stand-in.log 2>&1 &
    for _ in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/9190) 2>/dev/null && break; sleep 1; done
fi
