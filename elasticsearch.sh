#!/usr/bin/env bash
# Starts a real Elasticsearch 6.8.23 (the OSS zip from Maven Central) on 127.0.0.1:9200 in the
# background and waits until it answers; does nothing when one already answers there. Elasticsearch
# refuses root, so as root it runs as the system user "elasticsearch" from a folder it can reach.
set -e
url=http://127.0.0.1:9200
curl -s "$url" > /dev/null && exit 0
home=${ES_DIR:-/tmp/elasticsearch}
if [ ! -x "$home/elasticsearch-6.8.23/bin/elasticsearch" ]; then
  mvn -B -q -f "$(dirname "$0")/pom.xml" dependency:unpack -Dmdep.overWriteReleases=true -DoutputDirectory="$home" \
    -Dartifact=org.elasticsearch.distribution.zip:elasticsearch-oss:6.8.23:zip
fi
es="$home/elasticsearch-6.8.23/bin/elasticsearch -d -E network.host=127.0.0.1 -E http.port=9200 -E discovery.type=single-node"
if [ "$(id -u)" = 0 ]; then
  id elasticsearch > /dev/null 2>&1 || useradd --system elasticsearch
  chown -R elasticsearch "$home"
  runuser -u elasticsearch -- $es
else
  $es
fi
for i in $(seq 120); do
  curl -s "$url" > /dev/null && exit 0
  sleep 1
done
echo "Elasticsearch did not answer on $url" >&2
exit 1
