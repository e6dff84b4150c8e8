#!/usr/bin/env python3
"""Find the largest part of a candidate set of source files that compiles: compile, drop every file that
shows an error, repeat until the build is clean. Writes the excludes list that leaves out the
rest (all files that are not candidates stay out too) to OUT_EXCLUDES, the files that stay to OUT_EXCLUDES.in and
the last build's log to OUT_EXCLUDES.log. With MAX_ROUNDS 1 it is one trial build.
usage: [APP_TARGET=DIR] [RES_SKIP=false] converge.py CANDIDATES_FILE OUT_EXCLUDES [MAX_ROUNDS]
(the build folder needs the resources of one full build first; RES_SKIP=false rebuilds them each round)
CANDIDATES_FILE: paths relative to src/main/java, one a line (the files to try to bring in), plus, with
'@base', every file that build-excludes.txt lets in now."""
import os, re, subprocess, sys, fnmatch
ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
SRC = os.path.join(ROOT, 'src/main/java')
TARGET = os.environ.get('APP_TARGET', os.path.join(ROOT, 'maven/app/target'))  # -Dapp.target of the trial builds
MIRROR = os.path.join(TARGET, 'src-main/')
cand_file, out, rounds = sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 40
allf = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if f.endswith(('.kt', '.java')))
lines = [l.strip() for l in open(cand_file) if l.strip() and not l.startswith('#')]
cand = set(l for l in lines if l != '@base')
if '@base' in lines:
    import importlib.util
    spec = importlib.util.spec_from_file_location('select_sources', os.path.join(os.path.dirname(__file__), 'select-sources.py'))
    sel = importlib.util.module_from_spec(spec); spec.loader.exec_module(sel)
    left_out = sel.matcher(os.path.join(ROOT, 'build-excludes.txt'))
    cand |= set(f for f in allf if not left_out(f))
inc = set(f for f in allf if f in cand)
clean = False
def take_slot():
    # the builds of the machine share one Kotlin daemon: at most BUILD_SLOTS of them compile at once
    import fcntl, time
    while True:
        for i in range(int(os.environ.get('BUILD_SLOTS', '2'))):
            f = open(f'/tmp/build-slot.{i}', 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB); return f
            except OSError:
                f.close()
        time.sleep(5)
for r in range(rounds):
    # files may come and go while this runs (others work in the tree): list them anew each round
    allf = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if f.endswith(('.kt', '.java')))
    inc &= set(allf)
    with open(out, 'w') as fo:
        fo.write('# written by converge.py\n' + ''.join(f + '\n' for f in allf if f not in inc))
    slot = take_slot() if not os.environ.get('NO_SLOT') else open(os.devnull)
    p = subprocess.run(['mvn', '-o', '-B', '-q', '-pl', 'maven/app', 'compile', f'-Dbuild.excludes={os.path.abspath(out)}',
                        f'-Dapp.target={TARGET}', '-Dres.skip=' + os.environ.get('RES_SKIP', 'true')] + os.environ.get('MVN_EXTRA', '').split(), cwd=ROOT, capture_output=True, text=True)
    slot.close()
    log = p.stdout + p.stderr
    open(out + '.log', 'w').write(log)
    if os.environ.get('KEEP_LOGS'): open(f'{out}.log.{r + 1}', 'w').write(log)
    bad = set(re.findall(r'file://' + re.escape(MIRROR) + r'([^:]+\.kt)', log))
    bad |= set(re.findall(re.escape(MIRROR) + r'([^:\[]+\.java):\[', log))
    bad |= set(re.findall(r'e: ' + re.escape(MIRROR) + r'([^:]+\.kt)', log))
    for cls in set(re.findall(r'Exception while generating code for:\s*\n.*\n\s*VALUE_PARAMETER kind:DispatchReceiver name:<this> index:0 type:([\w.]+)', log)):
        base = cls.split('<')[0]
        hits = [f for f in inc if f.endswith('.kt') and re.search(r'\b(class|object)\s+' + re.escape(base.split('.')[-1]) + r'\b',
                open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read())]
        bad |= set(hits)
    if p.returncode != 0 and not bad:  # a back-end crash names its file another way
        bad |= set(re.findall(re.escape(MIRROR) + r'([^:\s]+\.kt)', log)) & inc  # Kotlin's crash names .kt files
    print(f'round {r + 1}: {len(inc)} files, {len(bad)} with errors', flush=True)
    if p.returncode == 0:
        print('clean'); clean = True; break
    if not bad:
        print(log[-3000:]); sys.exit(1)
    inc -= bad
print('\n'.join(sorted(inc)), file=open(out + '.in', 'w'))
sys.exit(0 if clean else 1)
