#!/usr/bin/env bash
# Stand-in for the download of RabbitMQ 3.7.7 that EmbeddedRabbitMq would make (no download is possible here):
# packs Debian's rabbitmq-server package into the archive that the library takes with useCachedDownload(true).
set -e
archive="$HOME/.embeddedrabbitmq/rabbitmq-server-generic-unix-3.7.7.tar.xz"
if ! dpkg -s rabbitmq-server >/dev/null 2>&1; then
    # the package's own broker must not start: the embedded one binds 5672
    policy=/usr/sbin/policy-rc.d
    [ -e "$policy" ] || { printf '#!/bin/sh\nexit 101\n' > "$policy"; chmod +x "$policy"; added_policy=1; }
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q rabbitmq-server
    [ -z "$added_policy" ] || rm -f "$policy"
fi
if [ ! -f "$archive" ]; then
    dist=$(ls -d /usr/lib/rabbitmq/lib/rabbitmq_server-* | head -n 1)
    mkdir -p "$(dirname "$archive")"
    tar --hard-dereference -cJf "$archive" -C "$(dirname "$dist")" \
        --transform "s,^$(basename "$dist"),rabbitmq_server-3.7.7," "$(basename "$dist")"
fi
