#!/usr/bin/env python3
"""Write the R classes, with the final ids of the merged R.txt, as AGP does:
- the app package: every symbol;
- each other project package whose R the sources use (imported, named in full, or read in its own package),
  and each package that has an R.java in the tree: the symbols the sources read through it;
- each AAR package (classes.jar files carry no R classes, yet their code reads them): the symbols of its own R.txt.
A styleable index X_android_lStar (API 31, dropped for aapt's API 29 framework) is pointed at X_lStar.
usage: lib-r.py APP_R_TXT OUT_DIR APP_PACKAGE SRC_DIR AAR_ROOT..."""
import os, re, sys, collections
app_r, out, app_pkg, src, roots = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4], sys.argv[5:]
final = {}
for l in open(app_r):
    m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)', l.strip())
    if m: final[(m.group(2), m.group(3))] = (m.group(1), m.group(4))

def alias(t, n):
    if (t, n) in final: return final[(t, n)]
    if t == 'styleable' and '_android_' in n and (t, n.replace('_android_', '_')) in final:
        return final[(t, n.replace('_android_', '_'))]
    return None

by_pkg = collections.defaultdict(set)
by_pkg[app_pkg] = set(final)
lib_pkgs = set()
for root in roots:
    for d in sorted(os.listdir(root)):
        rt, mf = os.path.join(root, d, 'R.txt'), os.path.join(root, d, 'AndroidManifest.xml')
        if not (os.path.exists(rt) and os.path.getsize(rt) and os.path.exists(mf)): continue
        pkg = re.search(r'package="([^"]+)"', open(mf).read()).group(1)
        if pkg == app_pkg: continue
        lib_pkgs.add(pkg)
        for l in open(rt):
            m = re.match(r'int(?:\[\])? (\w+) (\w+) ', l)
            if m and alias(m.group(1), m.group(2)): by_pkg[pkg].add((m.group(1), m.group(2)))
# project packages: what the sources read
TYPES = 'anim|animator|array|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml'
ref = re.compile(r'(?<![\w])((?:[a-z_]\w*\.)*)R\.(' + TYPES + r')\.(\w+)')
for d, _, fs in os.walk(src):
    for f in fs:
        if not f.endswith(('.kt', '.java')): continue
        s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        pm = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
        own = pm.group(1) if pm else ''
        if re.fullmatch(r'R(\.\d+)?\.java', f):  # an R class kept in the sources: its fields stay (ViewIds stands for id)
            cls = None
            for line in s.splitlines():
                m = re.search(r'class (\w+)\s*\{', line)
                if m and m.group(1) != 'R': cls = 'id' if m.group(1) == 'ViewIds' else m.group(1)
                m = re.search(r'static\s+(?:final\s+)?int(?:\[\])?\s+(\w+)', line)
                if m and cls: by_pkg[own].add((cls, m.group(1)))
            by_pkg.setdefault(own, set())
            continue
        imp = re.search(r'^\s*import\s+([\w.]+)\.R\s*;?\s*$', s, re.M)
        for q, t, n in ref.findall(s):
            pkg = q[:-1] if q else (imp.group(1) if imp else own)
            if pkg in ('android', 'android.R') or pkg.startswith('android.'): continue
            by_pkg[pkg].add((t, n))
            if t == 'styleable':  # the index fields come with their array
                by_pkg[pkg].update(k for k in final if k[0] == 'styleable' and k[1].startswith(n + '_'))
n_written = 0
for pkg, syms in sorted(by_pkg.items()):
    if not pkg: continue
    types = collections.defaultdict(list)
    for t, n in syms:
        v = alias(t, n)
        if v: types[t].append((n, v))
    kind = 'the app' if pkg == app_pkg else 'an AAR' if pkg in lib_pkgs else 'a project package'
    src_txt = f'package {pkg};\n\n/** Generated at build time from the merged R.txt (for {kind}). */\npublic final class R {{\n'
    for t in sorted(types):
        src_txt += f'  public static final class {t} {{\n'
        for n, (jt, v) in sorted(types[t]):
            if jt == 'int[]': v = v.replace('{', '{ ').replace('}', ' }')
            src_txt += f'    public static {"final " if jt == "int" else ""}{jt} {n} = {v};\n'
        src_txt += '  }\n'
    p = os.path.join(out, *pkg.split('.')); os.makedirs(p, exist_ok=True)
    open(os.path.join(p, 'R.java'), 'w').write(src_txt + '}\n')
    n_written += 1
print(f'lib-r: {n_written} R classes written')
