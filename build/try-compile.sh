#!/usr/bin/env bash
# Developer helper: compiles a copy of the work tree in /work/scratch/NAME so that several
# developers can compile at once without sharing target/. Usage: try-compile.sh NAME [EXCLUDES_FILE] [GOAL]
set -u
name=${1:?name}; excludes=${2:-}; goal=${3:-compile}
src=$(cd "$(dirname "$0")/.." && pwd)
dst=/work/scratch/$name
mkdir -p "$dst"
rsync -a --delete --exclude target --exclude .git "$src/" "$dst/"
cd "$dst"
args=(-o -q -B)
[ -n "$excludes" ] && args+=("-Dexcluded.sources=$(readlink -f "$excludes")")
mvn "${args[@]}" "$goal" 2>&1 | grep -E '^(e|w): |ERROR|BUILD|error:' | sed "s#file://$dst/target/ksrc/##; s#$dst/target/ksrc/##" | grep -v '^w: ' | head -${LINES_MAX:-300}
