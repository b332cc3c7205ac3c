#!/bin/sh
# Stand-in setup for the app's message broker: starts the real RabbitMQ broker from Debian's
# rabbitmq-server when it is not running, and gives it the vhost, user and password that the app
# names (utils/RequestAPI MQ_*). Run by the build before the tests and by the start command.
set -e
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached
fi
# the detached node takes a few seconds to register; wait for it to answer (two minutes at most)
n=0
until rabbitmqctl -q await_startup --timeout 10 >/dev/null 2>&1; do
  n=$((n + 1))
  [ "$n" -lt 60 ] || { echo "rabbitmq-server did not start" >&2; exit 1; }
  sleep 2
done
rabbitmqctl -q list_vhosts | grep -qx crm-community || rabbitmqctl -q add_vhost crm-community
rabbitmqctl -q list_users | grep -q '^mq_user' || rabbitmqctl -q add_user mq_user YOUR_MQ_PASSWORD
rabbitmqctl -q set_permissions -p crm-community mq_user '.*' '.*' '.*'
