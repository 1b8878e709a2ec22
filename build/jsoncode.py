#!/usr/bin/env python3
"""Prints Apiutils.JSONCODE (the 60 day stem-branch entries read into model.JsonModel) as Java
string lines, computed by the traditional almanac rules:
  chongsha  the branch six apart clashes (冲), 煞 by the branch's triad: 申子辰 南, 寅午戌 北,
            亥卯未 西, 巳酉丑 东
  taishen   胎神: place by the stem (甲己 占门, 乙庚 碓磨, 丙辛 厨灶, 丁壬 仓库, 戊癸 房床) and by the
            branch (子午 碓, 丑未 厕, 寅申 炉, 卯酉 门, 辰戌 栖, 巳亥 床), then the direction, which
            moves round the 60 days in the runs of the table below
  name      纳音 of the stem-branch pair
  shijian   黄道/黑道 of the twelve hours 子..亥: 青龙 starts at 申 on 子午 days and two branches on
            for each later branch pair; 青龙 明堂 金匮 天德 玉堂 司命 are 吉, the other six 凶
  fangwei   喜神 财神 福神 directions by the day stem
Run: python3 build/jsoncode.py  (paste the output into Apiutils.JSONCODE)."""
import json

GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
SHA = {0: "南", 4: "南", 8: "南", 2: "北", 6: "北", 10: "北", 11: "西", 3: "西", 7: "西", 5: "东", 9: "东", 1: "东"}
T_GAN = ["占门", "碓磨", "厨灶", "仓库", "房床"]
T_ZHI = ["碓", "厕", "炉", "门", "栖", "床"]
T_DIR = [("外东南", 2), ("外正南", 5), ("外西南", 6), ("外正西", 5), ("外西北", 6), ("外正北", 5),
         ("房内北", 5), ("房内中", 2), ("房内南", 4), ("房内东", 6), ("外东北", 5), ("外正东", 5),
         ("外东南", 4)]
NAYIN = ["海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
         "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
         "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"]
HOUR_GOOD = [True, True, False, False, True, True, False, True, False, False, True, False]  # 青龙..勾陈
XI = ["东北", "西北", "西南", "正南", "东南"]
CAI = ["东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"]
FU = ["东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "西北"]

dirs = [d for d, n in T_DIR for _ in range(n)]
assert len(dirs) == 60
out = []
for i in range(60):
    g, z = i % 10, i % 12
    place = T_GAN[g % 5] + "".join(c for c in T_ZHI[z % 6] if c not in T_GAN[g % 5])
    start = (2 * z + 8) % 12  # hour branch of 青龙
    out.append({
        "ganzhi": GAN[g] + ZHI[z],
        "chongsha": "冲" + ANIMAL[(z + 6) % 12] + " 煞" + SHA[z],
        "taishen": place + dirs[i],
        "name": NAYIN[i // 2],
        "shijian": "|".join("吉" if HOUR_GOOD[(h - start) % 12] else "凶" for h in range(12)),
        "fangwei": XI[g % 5] + " " + CAI[g] + " " + FU[g],
    })
lines = [json.dumps(e, ensure_ascii=False, separators=(",", ":")) for e in out]
print('"{\\"newslist\\":["')
for k, line in enumerate(lines):
    print('+ "' + line.replace('"', '\\"') + ("," if k < 59 else "") + '"')
print('+ "]}"')
