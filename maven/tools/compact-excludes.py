#!/usr/bin/env python3
"""Rewrite an explicit excludes list compactly: a folder all of whose source files are left out becomes one
'folder/' line. usage: compact-excludes.py EXPLICIT_LIST OUT [HEADER_FILE]"""
import os, sys
ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
SRC = os.path.join(ROOT, 'src/main/java')
ex = set(l.strip() for l in open(sys.argv[1]) if l.strip() and not l.startswith('#'))
allf = [os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if f.endswith(('.kt', '.java'))]
full = {}  # folder -> all files below it left out?
for f in allf:
    parts = f.split('/')[:-1]
    for i in range(1, len(parts) + 1):
        d = '/'.join(parts[:i])
        full[d] = full.get(d, True) and f in ex
lines = set()
for f in sorted(ex):
    parts = f.split('/')[:-1]
    top = next(('/'.join(parts[:i]) for i in range(1, len(parts) + 1) if full['/'.join(parts[:i])]), None)
    lines.add(top + '/' if top else f)
head = open(sys.argv[3]).read() if len(sys.argv) > 3 else ''
open(sys.argv[2], 'w').write(head + ''.join(l + '\n' for l in sorted(lines)))
print(len(lines), 'lines')
