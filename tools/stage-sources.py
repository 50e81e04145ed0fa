#!/usr/bin/env python3
"""Copies src/main/java to target/staged-sources without the files that build-excludes.txt lists
(one path a line, relative to the project root; '#' starts a comment). The Kotlin compile reads the copy,
so files that do not compile yet stay out of the build by that one list, which only shrinks."""
import os, shutil, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src, out = os.path.join(root, "src/main/java"), os.path.join(root, "target/staged-sources")
excluded = set()
with open(os.path.join(root, "build-excludes.txt"), encoding="utf-8") as f:
    for line in f:
        line = line.split("#", 1)[0].strip()
        if line:
            excluded.add(os.path.normpath(line))
shutil.rmtree(out, ignore_errors=True)
for dirpath, _, names in os.walk(src):
    for name in names:
        path = os.path.join(dirpath, name)
        rel = os.path.relpath(path, root)
        if rel in excluded:
            continue
        dest = os.path.join(out, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy2(path, dest)
missing = [p for p in excluded if not os.path.exists(os.path.join(root, p))]
if missing:
    sys.exit("build-excludes.txt names files that do not exist: " + ", ".join(sorted(missing)))
