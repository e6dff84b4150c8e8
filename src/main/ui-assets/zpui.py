"""Writes platform UI definitions (.dat files: one ZPApp each, protobuf binary) from Python values.

The message and enum definitions are read from src/main/proto/*.proto, so a value is written as a
dict of field names (lists for repeated fields, enum value names as strings, nested dicts for
messages) and encoded with those definitions' field numbers and types.
"""
import os
import re
import struct

PROTO_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'proto')


def _read_schema():
    messages, enums = {}, {}
    for name in sorted(os.listdir(PROTO_DIR)):
        if not name.endswith('.proto'):
            continue
        text = re.sub(r'//[^\n]*', '', open(os.path.join(PROTO_DIR, name)).read())
        stack = []  # (kind, name) of the open blocks
        for token in re.finditer(r'(message|enum)\s+(\w+)\s*\{|\}|(repeated\s+)?([\w.]+)\s+(\w+)\s*=\s*(\d+)\s*;|(\w+)\s*=\s*(-?\d+)\s*;', text):
            if token.group(1):
                stack.append((token.group(1), token.group(2)))
                target = messages if token.group(1) == 'message' else enums
                target.setdefault(token.group(2), {})
            elif token.group(0) == '}':
                stack.pop()
            elif token.group(5) and stack and stack[-1][0] == 'message':
                messages[stack[-1][1]][token.group(5)] = (int(token.group(6)), token.group(4).split('.')[-1], bool(token.group(3)))
            elif token.group(7) and stack and stack[-1][0] == 'enum':
                enums[stack[-1][1]][token.group(7)] = int(token.group(8))
    return messages, enums


MESSAGES, ENUMS = _read_schema()


def _varint(value):
    value &= (1 << 64) - 1
    out = bytearray()
    while True:
        bits = value & 0x7F
        value >>= 7
        if value:
            out.append(bits | 0x80)
        else:
            out.append(bits)
            return bytes(out)


def encode(message, value):
    """The protobuf encoding of value (a dict) as the message type named message."""
    fields = MESSAGES[message]
    out = bytearray()
    for name, field_value in value.items():
        if name not in fields:
            raise KeyError('%s has no field %s' % (message, name))
        number, kind, repeated = fields[name]
        for one in (field_value if repeated else [field_value]):
            if kind == 'string':
                data = one.encode('utf-8')
                out += _varint(number << 3 | 2) + _varint(len(data)) + data
            elif kind == 'float':
                out += _varint(number << 3 | 5) + struct.pack('<f', one)
            elif kind in ('int32', 'bool'):
                out += _varint(number << 3) + _varint(int(one))
            elif kind in ENUMS:
                out += _varint(number << 3) + _varint(ENUMS[kind][one])
            else:
                data = encode(kind, one)
                out += _varint(number << 3 | 2) + _varint(len(data)) + data
    return bytes(out)


def write(path, app):
    with open(path, 'wb') as out:
        out.write(encode('ZPApp', app))
