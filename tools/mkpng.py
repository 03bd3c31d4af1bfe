#!/usr/bin/env python3
"""mkpng.py OUT.png RRGGBB SHAPE [SIZE]: a small placeholder image, one solid shape (circle,
square, bar or triangle) in one colour on a transparent ground."""
import struct, sys, zlib
out, color, shape = sys.argv[1], sys.argv[2], sys.argv[3]
n = int(sys.argv[4]) if len(sys.argv) > 4 else 48
r, g, b = (int(color[i:i + 2], 16) for i in (0, 2, 4))
def inside(x, y):
    cx = cy = (n - 1) / 2
    if shape == "circle": return (x - cx) ** 2 + (y - cy) ** 2 <= (n * 0.45) ** 2
    if shape == "square": return n * 0.1 <= x < n * 0.9 and n * 0.1 <= y < n * 0.9
    if shape == "bar": return n * 0.35 <= x < n * 0.65
    if shape == "triangle": return y >= n * 0.1 and abs(x - cx) <= (y - n * 0.1) / 2
    return True
rows = b"".join(b"\0" + b"".join(struct.pack("4B", r, g, b, 255) if inside(x, y) else b"\0\0\0\0" for x in range(n)) for y in range(n))
def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
open(out, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", n, n, 8, 6, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
