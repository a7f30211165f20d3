#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into the copy of res/ that aapt packs.

Each resource that exists in res/ is pinned to the number R.java gives it, so the
R class in the source tree (the one the code compiles against) stays right.
Usage: public.py R.java res_dir
"""
import os, re, sys
from xml.etree import ElementTree

r_java, res = sys.argv[1], sys.argv[2]
numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.search(r"class (\w+)", line)
	if m:
		kind = m.group(1)
	m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
	if m and kind not in ("styleable", None):
		numbers[(kind, m.group(1))] = int(m.group(2), 0)

present = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
	"string-array": "array", "integer-array": "array", "attr": "attr", "bool": "bool", "integer": "integer"}
for folder in sorted(os.listdir(res)):
	kind = folder.split("-")[0]
	for name in sorted(os.listdir(os.path.join(res, folder))):
		path = os.path.join(res, folder, name)
		if kind != "values":
			present.add((kind, name.split(".")[0]))
			continue
		for el in ElementTree.parse(path).getroot().iter():
			tag = "attr" if el.tag == "attr" else VALUE_TAGS.get(el.tag)
			if el.tag == "item" and el.get("type"):
				tag = el.get("type")
			if tag and el.get("name") and not el.get("name").startswith("android:"):
				present.add((tag, el.get("name")))

ids = sorted(name for (kind, name) in numbers if kind == "id")
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for name in ids:
		out.write('\t<item type="id" name="%s"/>\n' % name)
	out.write("</resources>\n")
present.update(("id", name) for name in ids)

with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for kind, name in sorted(present):
		number = numbers.get((kind, name.replace(".", "_")))
		if number is not None:
			out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
	out.write("</resources>\n")
