#!/usr/bin/env python3
"""Swap two resource type ids of package 0x7f in an aapt output (resources.ap_ and R.txt).
Debian's aapt (v1) insists that 'attr' be the package's first type (0x7f01....), while the ids that the
app pins (res/values/public.xml) put 'anim' there and 'attr' at 0x7f04. The build runs aapt with the two
type numbers swapped in a copy of public.xml, then this script swaps them back everywhere they occur:
the type chunks and type names of resources.arsc, every reference and attribute value in it (values,
bag keys, bag parents), and in each compiled XML file (attribute resource maps and values).
usage: swap-types.py A B APK R_TXT   (A and B hex type ids, e.g. 01 04)"""
import re, struct, sys, zipfile, shutil, os
A, B = int(sys.argv[1], 16), int(sys.argv[2], 16)
apk, rtxt = sys.argv[3], sys.argv[4]
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute

def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t == A: return (v & 0xff00ffff) | (B << 16)
        if t == B: return (v & 0xff00ffff) | (A << 16)
    return v

def fix_value(buf, off):  # Res_value: size(2) res0(1) dataType(1) data(4)
    if buf[off + 3] in REF_TYPES:
        struct.pack_into('<I', buf, off + 4, swap_id(struct.unpack_from('<I', buf, off + 4)[0]))

def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))

def fix_xml(data):
    buf = bytearray(data)
    if struct.unpack_from('<H', buf, 0)[0] != 0x0003: return data
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        typ, hsz, size = struct.unpack_from('<HHI', buf, pos)
        if typ == 0x0180:  # resource map
            for o in range(pos + hsz, pos + size, 4): fix_u32(buf, o)
        elif typ == 0x0102:  # start element
            ext = pos + hsz
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif typ == 0x0104:  # cdata
            fix_value(buf, pos + hsz + 4)
        pos += size
    return bytes(buf)

def fix_type_chunk(buf, pos):
    hsz = struct.unpack_from('<H', buf, pos + 2)[0]
    tid, flags, _, count, estart = struct.unpack_from('<BBHII', buf, pos + 8)
    if flags & 0x01:  # sparse: uint16 index, uint16 offset/4
        offs = [struct.unpack_from('<H', buf, pos + hsz + i * 4 + 2)[0] * 4 for i in range(count)]
    elif flags & 0x02:  # offset16
        offs = [struct.unpack_from('<H', buf, pos + hsz + i * 2)[0] for i in range(count)]
        offs = [o * 4 if o != 0xffff else None for o in offs]
    else:
        offs = [struct.unpack_from('<I', buf, pos + hsz + i * 4)[0] for i in range(count)]
        offs = [o if o != 0xffffffff else None for o in offs]
    for o in offs:
        if o is None: continue
        e = pos + estart + o
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: ResTable_map_entry parent(4) count(4), then maps
            fix_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)
    buf[pos + 8] = A if tid == B else B if tid == A else tid

def fix_arsc(data):
    buf = bytearray(data)
    thsz = struct.unpack_from('<H', buf, 2)[0]
    pos = thsz
    out = bytearray(buf[:thsz])
    while pos < len(buf):
        typ, hsz, size = struct.unpack_from('<HHI', buf, pos)
        chunk = bytearray(buf[pos:pos + size])
        if typ == 0x0200:
            chunk = fix_package(chunk)
        out += chunk
        pos += size
    struct.pack_into('<I', out, 4, len(out))
    return bytes(out)

def fix_package(pkg):
    hsz = struct.unpack_from('<H', pkg, 2)[0]
    pid = struct.unpack_from('<I', pkg, 8)[0]
    type_strings = struct.unpack_from('<I', pkg, 8 + 4 + 256)[0]
    if pid != 0x7f: return pkg
    # type names: swap the string offsets of A and B (index = id - 1)
    sp = type_strings
    shsz = struct.unpack_from('<H', pkg, sp + 2)[0]
    struct.pack_into('<I', pkg, sp + 16, struct.unpack_from('<I', pkg, sp + 16)[0] & ~1)  # not sorted
    oa, ob = sp + shsz + (A - 1) * 4, sp + shsz + (B - 1) * 4
    va, vb = struct.unpack_from('<I', pkg, oa)[0], struct.unpack_from('<I', pkg, ob)[0]
    struct.pack_into('<I', pkg, oa, vb); struct.pack_into('<I', pkg, ob, va)
    # chunks after the header: string pools first, then spec/type groups; fix and re-sort groups by type id
    pos, head, groups = hsz, bytearray(), []
    while pos < len(pkg):
        typ, chsz, size = struct.unpack_from('<HHI', pkg, pos)
        ch = bytearray(pkg[pos:pos + size])
        if typ == 0x0202:  # type spec
            tid = ch[8]
            ch[8] = A if tid == B else B if tid == A else tid
            groups.append([ch[8], ch])
        elif typ == 0x0201:
            fix_type_chunk(ch, 0)
            groups[-1][1] += ch
        elif groups:
            groups[-1][1] += ch
        else:
            head += ch
        pos += size
    groups.sort(key=lambda g: g[0])
    out = bytearray(pkg[:hsz]) + head
    for _, g in groups: out += g
    struct.pack_into('<I', out, 4, len(out))
    return out

tmp = apk + '.tmp'
with zipfile.ZipFile(apk) as zi, zipfile.ZipFile(tmp, 'w') as zo:
    for info in zi.infolist():
        data = zi.read(info)
        if info.filename == 'resources.arsc':
            data = fix_arsc(data)
        elif info.filename.endswith('.xml'):
            data = fix_xml(data)
        zo.writestr(info, data)
shutil.move(tmp, apk)
text = open(rtxt).read()
text = re.sub(r'0x7f([0-9a-f]{2})([0-9a-f]{4})', lambda m: '0x%08x' % swap_id(int(m.group(0), 16)), text)
open(rtxt, 'w').write(text)
print(f'swap-types: 0x7f{A:02x} <-> 0x7f{B:02x} in {os.path.basename(apk)} and R.txt')
