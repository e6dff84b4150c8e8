#!/usr/bin/env python3
"""Make a flat, fully pinned dependency list ("lock") for AAR-heavy graphs, with Gradle-like highest-version-wins.
Why: androidx POMs name sibling AARs without <type>aar</type> (Maven then looks for a .jar), pin siblings with exact
ranges [v], and this Maven Central mirror serves only some versions (its maven-metadata.xml lists just those).
usage: lock.py deps.txt out.txt   (deps.txt lines: group:artifact:version[:type])"""
import os, re, subprocess, sys
M2 = os.path.expanduser('~/.m2/repository')
deps_file, out_file = sys.argv[1], sys.argv[2]
direct = [l.split(':') for l in open(deps_file).read().splitlines() if l.strip() and not l.startswith('#')]
boms = [d for d in direct if len(d) > 3 and d[3] == 'bom']
direct = [d for d in direct if not (len(d) > 3 and d[3] == 'bom')]
pins = {}   # (g,a) -> v
_served = {}
def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (1, 0, x) for x in re.split(r'[.\-]', v)]
def served(g, a):
    """The versions that the registry serves, from the metadata Maven keeps after a RELEASE look-up."""
    if (g, a) not in _served:
        subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact={g}:{a}:RELEASE', '-Dtransitive=false'],
                       capture_output=True)
        d = f'{M2}/{g.replace(".", "/")}/{a}'
        vs = []
        for f in os.listdir(d) if os.path.isdir(d) else []:
            if f.startswith('maven-metadata') and f.endswith('.xml'):
                vs += re.findall(r'<version>([^<]+)</version>', open(os.path.join(d, f)).read())
        _served[(g, a)] = sorted(set(vs), key=vkey)
    return _served[(g, a)]
def nearest(g, a, v):
    vs = [x for x in served(g, a) if not re.search(r'alpha|beta|rc|dev', x, re.I)]
    up = sorted([x for x in vs if vkey(x) >= vkey(v)], key=vkey)
    if up: return up[0]
    return max(vs, key=vkey) if vs else v
def packaging(g, a, v):
    p = f'{M2}/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.pom'
    try:
        m = re.search(r'<packaging>([^<]+)</packaging>', open(p).read())
        return m.group(1) if m else 'jar'
    except Exception:
        return 'jar'
def write_pom():
    dm = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type><scope>import</scope></dependency>\n' for g, a, v, *_ in boms)
    for (g, a), v in sorted(pins.items()):
        for t in ('jar', 'aar'):
            dm += f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>\n'
    ds = ''.join(f'<dependency><groupId>{d[0]}</groupId><artifactId>{d[1]}</artifactId><version>{pins.get((d[0], d[1]), d[2])}</version><type>{d[3] if len(d) > 3 else "jar"}</type></dependency>\n' for d in direct)
    open('pom.xml', 'w').write(f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>example</groupId><artifactId>lock</artifactId><version>1</version>
<dependencyManagement><dependencies>{dm}</dependencies></dependencyManagement><dependencies>{ds}</dependencies></project>''')
def pin(g, a, v, why):
    if pins.get((g, a)) != v:
        print(f'pin {g}:{a} {pins.get((g, a))} -> {v}  ({why})', flush=True)
        pins[(g, a)] = v
        return True
    return False
for it in range(200):
    write_pom()
    r = subprocess.run('mvn -B org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -Dverbose -DoutputFile=tree.txt',
                       shell=True, capture_output=True, text=True)
    out = r.stdout + r.stderr
    if r.returncode != 0:
        open('last-error.log', 'w').write(out)
        m = re.search(r'No versions available for ([^ ]+) within', out)
        if m:
            g, a, t, v = m.group(1).split(':'); v = v.strip('[]()').split(',')[0]
            pin(g, a, nearest(g, a, v), 'range not served'); continue
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', out)
        if m:
            items = re.findall(r'([\w.\-]+):([\w.\-]+):(\w+):\[([^,\]]+)', m.group(1))
            g, a = items[-1][0], items[-1][1]
            vs = [v for gg, aa, t, v in items if (gg, aa) == (g, a)]
            pin(g, a, nearest(g, a, max(vs, key=vkey)), 'range conflict'); continue
        m = re.search(r'(?:Failed to read artifact descriptor for|Could not find artifact) ([\w.\-]+):([\w.\-]+):(?:\w+:)?([\w.\-]+)', out)
        if m:
            g, a, v = m.groups()
            n = nearest(g, a, v)
            if n == v or not pin(g, a, n, 'pom not served'):
                print('UNRESOLVABLE', g, a, v, served(g, a)); sys.exit(1)
            continue
        print('\n'.join(l for l in out.splitlines() if 'ERROR' in l)[:3000]); sys.exit(1)
    tree = open('tree.txt').read()
    nodes = re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):([\w.\-]+):(compile|runtime|provided|test|system)', tree)
    best = {}
    for g, a, t, v, s in nodes:
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]): best[(g, a)] = v
    # requested (pre-management) versions count too: highest requested wins, as Gradle does
    for g, a, t, v in re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):[\w.\-]+:\w+ \(version managed from ([\w.\-]+)', tree) + \
                      re.findall(r'\(([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):[\w.\-]+:\w+ - version managed from ([\w.\-]+)', tree):
        if v in served(g, a) and vkey(v) > vkey(best.get((g, a), '0')): best[(g, a)] = v
    # align atomic androidx groups (one version for every member, like Gradle's constraints)
    ALIGN = ('androidx.lifecycle', 'androidx.compose.ui', 'androidx.compose.runtime', 'androidx.compose.foundation',
             'androidx.compose.animation', 'androidx.navigation', 'androidx.room', 'androidx.work', 'androidx.activity',
             'androidx.fragment', 'androidx.sqlite', 'androidx.savedstate', 'androidx.emoji2', 'androidx.tracing',
             'androidx.collection', 'org.jetbrains.kotlinx', 'androidx.appcompat')
    for grp in ALIGN:
        mem = [k for k in best if k[0] == grp and not k[1].startswith('atomicfu')]
        if grp == 'org.jetbrains.kotlinx': mem = [k for k in mem if 'coroutines' in k[1]]
        if not mem: continue
        top = max((best[k] for k in mem), key=vkey)
        for k in mem:
            if top in served(*k): best[k] = top
    changed = False
    for (g, a), v in best.items():
        vv = v if v in served(g, a) or not served(g, a) else nearest(g, a, v)
        if pins.get((g, a)) != vv:
            changed |= pin(g, a, vv, 'highest wins')
    if changed: continue
    # fixpoint: flat list of G:A:V:type
    seen, aar = {}, set()
    for g, a, t, v, s in nodes:
        seen[(g, a)] = best[(g, a)]
        if t == 'aar': aar.add((g, a))
    with open(out_file, 'w') as f:
        for (g, a), v in sorted(seen.items()):
            pk = packaging(g, a, v)
            f.write(f'{g}:{a}:{v}:{"aar" if pk == "aar" or (g, a) in aar else "jar"}\n')
    print('LOCKED', len(seen), 'artifacts after', it + 1, 'iterations'); sys.exit(0)
