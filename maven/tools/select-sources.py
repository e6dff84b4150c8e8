#!/usr/bin/env python3
"""Mirror the compiled sources: every .kt and .java file under SRC that no line of the excludes file matches
is hard-linked (copied where links fail) into OUT, keeping its path. The compilers read OUT.
CLASSES, when given, is emptied: classes of files that are now left out must not linger there.
Excludes file: Ant patterns relative to SRC, one a line ('**' any folders, '*' and '?' within a name,
a trailing '/' means everything below); '#' starts a comment.
usage: select-sources.py SRC EXCLUDES_FILE OUT [CLASSES]"""
import os, re, shutil, sys

def regex(p):
    if p.endswith('/'):
        p += '**'
    r, i = '', 0
    while i < len(p):
        if p.startswith('**/', i): r += '(?:.*/)?'; i += 3
        elif p.startswith('**', i): r += '.*'; i += 2
        elif p[i] == '*': r += '[^/]*'; i += 1
        elif p[i] == '?': r += '[^/]'; i += 1
        else: r += re.escape(p[i]); i += 1
    return r

def matcher(excl):
    """A function that tells whether a path (relative to SRC) is left out by the excludes file ('none': no file)."""
    pats = []
    for line in (open(excl, encoding='utf-8') if excl != 'none' else []):
        line = line.split('#', 1)[0].strip()
        if line:
            pats.append(regex(line.lstrip('/')))
    rx = re.compile('|'.join(f'(?:{p})' for p in pats) + '$') if pats else None
    return lambda rel: bool(rx and rx.match(rel))

def main():
    src, excl, out = sys.argv[1:4]
    if len(sys.argv) > 4:
        shutil.rmtree(sys.argv[4], ignore_errors=True)
    left_out = matcher(excl)
    shutil.rmtree(out, ignore_errors=True)
    kept = left = 0
    for d, _, fs in os.walk(src):
        for f in fs:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), src).replace(os.sep, '/')
            if left_out(rel):
                left += 1
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            try:
                os.link(os.path.join(d, f), dst)
            except OSError:
                shutil.copy2(os.path.join(d, f), dst)
            kept += 1
    print(f'select-sources: {kept} files compiled, {left} left out by {excl}')

if __name__ == '__main__':
    main()
