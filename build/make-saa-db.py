#!/usr/bin/env python3
"""Makes src/main/assets/saa.db, the almanac database the app reads:
    python3 build/make-saa-db.py [path of Apiutils.java, default the one in src/main/java]

IndexTable  one row per date 1901-01-01 .. 2100-12-31: jx = solar month (寅 month from 立春 = 1 …
            丑 month from 小寒 = 12), gz = day stem-branch (甲子 = 1 … 癸亥 = 60). The solar-term days
            come from LunarCalendar.TERM_DAYS, so both agree.
YJData      宜/忌 for every (jx, gz): the 建除十二值 of the day sets the base lists; 天德/月德, 驿马,
            劫煞/灾煞/月煞, 四废, 归忌 and the 彭祖百忌 of the stem and branch add to them.
advices     吉神/凶神 for every (Code = solar month 1-12, dayGz): the classic month/day rules below
            and the day's 黄道/黑道 值神.
explain     a modern explanation for every term the screens look up: the 宜忌 terms, 吉神/凶神,
            值神, 彭祖百忌, "<宿>宿星", and the 纳音 and 胎神 texts of Apiutils.JSONCODE.
"""
import datetime
import json
import os
import re
import sqlite3
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
UTIL = os.path.join(ROOT, "src/main/java/com/ralrazo/iospro/util")
OUT = os.path.join(ROOT, "src/main/assets/saa.db")

GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
FIRST, LAST = datetime.date(1901, 1, 1), datetime.date(2100, 12, 31)
JIAZI = datetime.date(2000, 1, 7)


def java_string(name, source):
    """The value of a Java String constant written as "…" + "…" lines."""
    body = re.search(name + r"\s*=\s*(.*?);\s*$", source, re.S | re.M).group(1)
    body = re.sub(r"//[^\n]*", "", body)
    return "".join(json.loads('"' + s + '"') for s in re.findall(r'"((?:[^"\\]|\\.)*)"', body))


lunar_src = open(os.path.join(UTIL, "LunarCalendar.java"), encoding="utf-8").read()
TERM_DAYS = java_string("TERM_DAYS", lunar_src)
APIUTILS = sys.argv[1] if len(sys.argv) > 1 else os.path.join(UTIL, "Apiutils.java")
NEWSLIST = json.loads(java_string("JSONCODE", open(APIUTILS, encoding="utf-8").read()))["newslist"]


def term_day(year, n):
    return int(TERM_DAYS[(year - 1900) * 24 + n]) + (3 if n % 2 == 0 else 18)


def month_branch(d):
    """Branch index of the solar month: the month's 节 (term 2(m-1)) starts branch m % 12."""
    return (d.month if d.day >= term_day(d.year, 2 * (d.month - 1)) else d.month + 11) % 12


# ---- 宜忌 ----------------------------------------------------------------------------------
OFFICERS = "建除满平定执破危成收开闭"
BASE = {  # officer: (宜, 忌)
    "建": ("出行 赴任 会亲友 祈福 求嗣 上梁", "动土 开仓 破土 安葬 嫁娶 穿井"),
    "除": ("祭祀 解除 沐浴 扫舍 求医 治病 裁衣", "嫁娶 出行 赴任 移徙 开市"),
    "满": ("祭祀 祈福 开市 交易 纳财 嫁娶 裁衣", "栽种 安葬 赴任 词讼 服药"),
    "平": ("修饰垣墙 平治道涂 嫁娶 裁衣 纳畜", "开渠 栽种 出行 祈福 开仓"),
    "定": ("祭祀 祈福 嫁娶 纳采 订盟 冠笄 入学 纳畜", "词讼 出行 求医 栽种"),
    "执": ("祭祀 祈福 捕捉 畋猎 立券 修造 裁衣", "开市 移徙 出行 开仓 出货财"),
    "破": ("求医 治病 破屋 坏垣", "诸事不宜"),
    "危": ("祭祀 祈福 安床 纳畜 经络", "登高 乘船 出行 嫁娶"),
    "成": ("嫁娶 纳采 开市 交易 入学 出行 移徙 入宅 修造 动土 上梁 纳财", "词讼"),
    "收": ("纳财 捕捉 纳畜 入学 栽种 开仓", "放债 安葬 出行 开市 针灸"),
    "开": ("祭祀 祈福 开光 开市 交易 入学 嫁娶 出行 求嗣 赴任", "安葬 破土 伐木"),
    "闭": ("安葬 塞穴 补垣 修饰垣墙", "开市 出行 求医 嫁娶 开渠"),
}
STEM_TABOO = ["开仓", "栽种", "作灶", "剃头", "置产", "立券", "经络", "酝酿", "开渠", "词讼"]
BRANCH_TABOO = ["问卜", "冠笄", "祭祀", "穿井", "成服", "出行", "盖屋", "服药", "安床", "会亲友", "", "嫁娶"]

# ---- 神煞 ----------------------------------------------------------------------------------
SEASON = lambda mb: (mb - 2) % 12 // 3  # 0 春 寅卯辰, 1 夏, 2 秋, 3 冬
TRIAD = lambda b: {8: 0, 0: 0, 4: 0, 2: 1, 6: 1, 10: 1, 5: 2, 9: 2, 1: 2, 11: 3, 3: 3, 7: 3}[b]  # 申子辰 寅午戌 巳酉丑 亥卯未
TIANDE = " 庚丁 壬辛 甲癸 丙乙"  # 天德 stem by month branch 子…亥; the 仲 months' 天德 is a trigram, no day
TIANDE_HE = " 乙壬 丁丙 己戊 辛庚"
YUEDE = ["壬", "丙", "庚", "甲"]  # by the month's triad
YUEDE_HE = ["丁", "辛", "乙", "己"]
YIMA = [2, 8, 11, 5]
JIESHA = [5, 11, 2, 8]
ZAISHA = [6, 0, 3, 9]
YUESHA = [7, 1, 4, 10]
XING = [3, 10, 5, 0, 4, 8, 6, 1, 2, 9, 7, 11]  # 月刑: the branch the month branch punishes
SIFEI = [("庚申", "辛酉"), ("壬子", "癸亥"), ("甲寅", "乙卯"), ("丙午", "丁巳")]
TIANSHE = ["戊寅", "甲午", "戊申", "甲子"]
MUCANG = ["亥子", "寅卯", "辰戌丑未", "申酉"]
SIXIANG = ["丙丁", "戊己", "壬癸", "甲乙"]
SHIDE = "午辰子寅"
WANG, GUAN, SHOU, XIANG, MIN = "寅巳申亥", "卯午酉子", "辰未戌丑", "巳申亥寅", "午酉子卯"
WUXU = ["巳酉丑", "申子辰", "亥卯未", "寅午戌"]
ZHISHEN = ["青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"]
HUANGDAO = {"青龙", "明堂", "金匮", "天德", "玉堂", "司命"}


def shensha(mb, gz):
    """(吉神, 凶神) lists of a day with stem-branch index gz (0 = 甲子) in the month of branch mb."""
    s, b = gz % 10, gz % 12
    stem, branch, pair = GAN[s], ZHI[b], GAN[s] + ZHI[b]
    season, triad = SEASON(mb), TRIAD(mb)
    good, bad = [], []
    if TIANDE[mb] == stem:
        good.append("天德")
    if TIANDE_HE[mb] == stem:
        good.append("天德合")
    if stem == YUEDE[triad]:
        good.append("月德")
    if stem == YUEDE_HE[triad]:
        good.append("月德合")
    if pair == TIANSHE[season]:
        good.append("天赦")
    if branch in MUCANG[season]:
        good.append("母仓")
    if stem in SIXIANG[season]:
        good.append("四相")
    if branch == SHIDE[season]:
        good.append("时德")
    for name, table in (("王日", WANG), ("官日", GUAN), ("守日", SHOU), ("相日", XIANG), ("民日", MIN)):
        if branch == table[season]:
            good.append(name)
    if b == YIMA[triad]:
        good.append("驿马")
    if b == (2 * mb + 2) % 12:
        good.append("天马")
    if (b - mb) % 12 in (4, 8):
        good.append("三合")
    if b == (13 - mb) % 12:
        good.append("六合")
    officer = (b - mb) % 12
    if officer == 0:
        bad.append("月建")
    if officer == 6:
        bad += ["月破", "大耗"]
    if b == JIESHA[triad]:
        bad.append("劫煞")
    if b == ZAISHA[triad]:
        bad.append("灾煞")
    if b == YUESHA[triad]:
        bad.append("月煞")
    if b == XING[mb]:
        bad.append("月刑")
    if b == (12 - mb) % 12:
        bad.append("月厌")
    if b == (7 - mb) % 12:
        bad.append("月害")
    tiangang = (5 + 7 * (mb - 2)) % 12
    if b == tiangang:
        bad.append("天罡")
    if b == (tiangang + 6) % 12:
        bad.append("河魁")
    if pair in SIFEI[season]:
        bad.append("四废")
    if branch in WUXU[season]:
        bad.append("五虚")
    if b == {2: 1, 5: 1, 8: 1, 11: 1, 0: 2, 3: 2, 6: 2, 9: 2}.get(mb, 0):
        bad.append("归忌")  # 孟月 丑, 仲月 寅, 季月 子
    if branch in "巳亥":
        bad.append("重日")
    zhishen = ZHISHEN[(b - (2 * mb + 8)) % 12]
    (good if zhishen in HUANGDAO else bad).append(zhishen)
    return list(dict.fromkeys(good)) or ["无"], bad or ["无"]


def yiji(mb, gz):
    """(宜, 忌) term lists of a day, by its officer and 神煞."""
    s, b = gz % 10, gz % 12
    officer = OFFICERS[(b - mb) % 12]
    yi, ji = BASE[officer][0].split(), BASE[officer][1].split()
    good, bad = shensha(mb, gz)
    if officer == "破":
        return yi + ["馀事勿取"], ji
    if "天德" in good or "月德" in good:
        yi += ["祭祀", "祈福", "求嗣"]
    if "驿马" in good:
        yi += ["出行", "移徙"]
    if "劫煞" in bad or "灾煞" in bad:
        ji += ["出行", "嫁娶"]
    if "月煞" in bad:
        ji += ["修造", "动土"]
    if "归忌" in bad:
        ji += ["移徙", "入宅"]
    if "四废" in bad:
        ji += ["开市", "修造", "动土", "嫁娶"]
    ji += [t for t in (STEM_TABOO[s], BRANCH_TABOO[b]) if t]
    ji = list(dict.fromkeys(ji))
    yi = [t for t in dict.fromkeys(yi) if t not in ji]
    return yi, ji


# ---- explanations --------------------------------------------------------------------------
TERMS = {
    "祭祀": "祭拜祖先、神明，举行祀典。", "祈福": "祈求神明降福，许愿或酬神还愿。",
    "求嗣": "祈求子嗣，向神明求子。", "开光": "为新塑的神像、佛像举行仪式，使其开眼显灵。",
    "出行": "外出旅行、远行、观光游览。", "赴任": "走马上任，就任新的职位。",
    "会亲友": "拜访亲戚朋友，宴请聚会。", "嫁娶": "男女结婚，举行婚礼。",
    "纳采": "缔结婚姻的礼仪，即送聘礼、受聘礼。", "订盟": "订婚，缔结婚约的仪式。",
    "冠笄": "男子加冠、女子上头的成人礼。", "裁衣": "裁制新衣、做嫁衣或寿衣。",
    "入学": "拜师学艺，进入学校学习。", "移徙": "搬家迁居。", "入宅": "迁入新宅，俗称进火、入伙。",
    "安床": "安放床铺。", "作灶": "修造或移动厨房炉灶。", "修造": "修缮房屋、建造宫室。",
    "动土": "建造房屋时第一次挖土奠基。", "上梁": "安装房屋的大梁。",
    "开市": "新店开张、开业，或年初恢复营业。", "交易": "订立各种买卖契约，进行交易。",
    "立券": "订立契约、合同。", "纳财": "收取钱财、购置产业、进货。",
    "开仓": "开仓放货，出借或支出钱财。", "出货财": "出售货物、支出钱财。",
    "栽种": "种植农作物、栽种花木。", "纳畜": "买入家畜饲养。", "捕捉": "捕捉害虫、鸟兽。",
    "畋猎": "打猎。", "沐浴": "洗澡斋戒，清洁身体。", "扫舍": "打扫房屋、清洁环境。",
    "求医": "就医看病。", "治病": "治疗疾病，针灸服药。", "服药": "服用药物。", "针灸": "针刺、艾灸治病。",
    "解除": "清洁宅舍，解除灾厄、冲煞。", "破屋": "拆除旧屋。", "坏垣": "拆毁墙垣。",
    "平治道涂": "修筑、铺平道路。", "修饰垣墙": "修补、粉刷墙壁。", "塞穴": "堵塞洞穴、蚁穴、鼠洞。",
    "补垣": "修补围墙。", "安葬": "埋葬、举行葬礼。", "破土": "为坟墓挖土，专指阴宅。",
    "伐木": "砍伐树木。", "开渠": "开挖水渠、沟渠。", "穿井": "挖掘水井。", "乘船": "乘船渡水。",
    "登高": "登山、攀爬高处。", "词讼": "诉讼、打官司。", "经络": "纺纱、织布等纺织之事。",
    "酝酿": "酿酒、造酱、制醋。", "剃头": "理发、剃头。", "置产": "购置田地、房产。",
    "放债": "借钱给他人。", "盖屋": "修盖屋顶。", "问卜": "占卜问事。", "成服": "丧事中穿上孝服。",
    "馀事勿取": "除所列宜事外，其余诸事不宜办理。", "诸事不宜": "本日诸事不宜，大事应另择吉日。",
}
SHENSHA = {
    "天德": "天德是天地德神，所值之日诸事皆宜，可化解凶煞；作为值神时为黄道吉日。",
    "天德合": "与天德相合之日，福德相助，百事皆宜。", "月德": "月中德神，所值之日宜祭祀、祈福、修造等事。",
    "月德合": "与月德相合之日，宜兴造、嫁娶、修营。", "天赦": "上天赦免罪过之日，最宜消灾祈福、施恩封拜。",
    "母仓": "五行生养之日，宜纳畜、栽种、养育。", "四相": "四时王相之日，宜修营、起工、养育。",
    "时德": "四时的德神，宜宴会亲友、封拜。", "王日": "四时正王之辰，宜颁诏、上任、嫁娶。",
    "官日": "四时临官之辰，宜上任、求官。", "守日": "四时胎绝之辰，宜安抚、守成。",
    "相日": "四时官日所生之辰，宜上任、出行。", "民日": "四时民生之辰，宜宴会、结婚、纳畜、交易。",
    "驿马": "驿骑之神，宜出行、移徙、赴任。", "天马": "天之坐骑，宜出行、求财。",
    "三合": "日支与月建三合，宜会亲友、结婚、立券、交易。", "六合": "日支与月建相合，宜结婚、会友、立券。",
    "月建": "当月之建，为小时，不宜动土、修造。", "月破": "日支冲月建，为破败之日，诸事不宜。",
    "大耗": "耗败之神，与月破同位，忌修仓库、出纳钱财。", "劫煞": "劫掠之神，忌出行、嫁娶、远行。",
    "灾煞": "灾祸之神，忌出行、修造。", "月煞": "月内凶煞，忌修造、动土、嫁娶。",
    "月刑": "与月建相刑之日，忌出行、上任。", "月厌": "阴建之辰，忌嫁娶、出行、移徙。",
    "月害": "与月建相害之日，忌求医、诉讼、畜牧。", "天罡": "天之凶神，所值之日百事宜避。",
    "河魁": "与天罡相对的凶神，所值之日诸事不宜。", "四废": "四时衰绝之日，百事不宜。",
    "五虚": "四时绝辰，忌开仓、修仓库、出纳财物。", "归忌": "忌远归、移徙、嫁娶。",
    "重日": "巳亥之日，忌安葬、服丧等凶事，以免重复。", "无": "本日没有需要特别留意的神煞。",
}
ZHISHEN_TEXT = {
    "青龙": "青龙是黄道吉神，所值之日诸事顺遂，宜出行、嫁娶、开市。",
    "明堂": "明堂是黄道吉神，贵人相助，宜见贵、谋事。",
    "天刑": "天刑是黑道凶神，主刑伤，忌诉讼、出兵。",
    "朱雀": "朱雀是黑道凶神，主口舌是非，忌诉讼、口角。",
    "金匮": "金匮是黄道吉神，宜嫁娶、求财、纳财。",
    "玉堂": "玉堂是黄道吉神，宜修造、入宅、求财。",
    "白虎": "白虎是黑道凶神，主血光，忌出行、丧葬。",
    "天牢": "天牢是黑道凶神，主牢狱，诸事宜谨慎。",
    "玄武": "玄武是黑道凶神，主盗贼，忌词讼、出行。",
    "司命": "司命是黄道吉神，白天行事吉利，夜间不宜。",
    "勾陈": "勾陈是黑道凶神，主纠缠拖延，忌兴造、诉讼。",
}
PENGZU = {
    "甲不开仓财物耗散": "甲日不宜开仓出纳财物，否则钱财容易耗散。",
    "乙不栽植千株不长": "乙日不宜栽种花木，否则难以成活生长。",
    "丙不修灶必见灾殃": "丙日不宜修造炉灶，否则会招来灾祸。",
    "丁不剃头头必生疮": "丁日不宜剃头理发，否则头上容易生疮。",
    "戊不受田田主不祥": "戊日不宜购置田产，否则对田主不吉利。",
    "己不破券二比并亡": "己日不宜毁约或订立契约，否则双方都有损失。",
    "庚不经络织机虚张": "庚日不宜纺织，否则织机徒劳无功。",
    "辛不合酱主人不尝": "辛日不宜酿酱制醋，否则主人尝不到滋味。",
    "壬不泱水更难提防": "壬日不宜放水开渠，否则水患难防。",
    "癸不词讼理弱敌强": "癸日不宜打官司，否则有理也会处于劣势。",
    "子不问卜自惹祸殃": "子日不宜占卜问事，否则自招祸端。",
    "丑不冠带主不还乡": "丑日不宜行冠礼或赴任，否则难以返乡。",
    "寅不祭祀神鬼不尝": "寅日不宜祭祀，否则神灵不会享用供品。",
    "卯不穿井水泉不香": "卯日不宜挖井，否则井水不甘甜。",
    "辰不哭泣必主重丧": "辰日不宜哭泣，否则恐有重丧。",
    "巳不远行财物伏藏": "巳日不宜远行，否则钱财容易丢失。",
    "午不苫盖屋主更张": "午日不宜修盖屋顶，否则屋主恐要再修。",
    "未不服药毒气入肠": "未日不宜服药，否则药毒入腹。",
    "申不安床鬼祟入房": "申日不宜安床，否则睡卧不宁。",
    "酉不会客醉坐颠狂": "酉日不宜宴客，否则宾主容易醉酒失态。",
    "戌不吃犬作怪上床": "戌日不宜吃狗肉，否则夜里不得安宁。",
    "亥不嫁娶不利新郎": "亥日不宜嫁娶，否则对新郎不利。",
}
XIU = ("角木蛟吉 亢金龙凶 氐土貉凶 房日兔吉 心月狐凶 尾火虎吉 箕水豹吉 斗木獬吉 牛金牛凶 女土蝠凶 虚日鼠凶 "
       "危月燕凶 室火猪吉 壁水貐吉 奎木狼凶 娄金狗吉 胃土雉吉 昴日鸡凶 毕月乌吉 觜火猴凶 参水猿吉 井木犴吉 "
       "鬼金羊凶 柳土獐凶 星日马凶 张月鹿吉 翼火蛇凶 轸水蚓吉").split()
QUADRANTS = ["东方青龙", "北方玄武", "西方白虎", "南方朱雀"]
NAYIN_IMAGE = {"金": "金主义，性刚", "木": "木主仁，性直", "水": "水主智，性柔", "火": "火主礼，性急",
               "土": "土主信，性厚"}


def explain_rows():
    rows = dict(TERMS)
    rows.update(SHENSHA)
    rows.update(ZHISHEN_TEXT)
    rows.update(PENGZU)
    for i, x in enumerate(XIU):
        rows[x[0] + "宿星"] = "%s，%s七宿之%s，七曜属%s，为%s星，%s。" % (
            x[:3], QUADRANTS[i // 7], "一二三四五六七"[i % 7], x[1], x[3],
            "所值之日宜兴造、嫁娶、出行" if x[3] == "吉" else "所值之日诸事宜谨慎")
    for item in NEWSLIST:
        name, taishen = item["name"], item["taishen"]
        rows[name] = "%s：日柱纳音五行属%s。%s。" % (name, name[-1], NAYIN_IMAGE[name[-1]])
        place, _, where = taishen.partition("外") if "外" in taishen else taishen.partition("房内")
        rows[taishen] = "胎神是保护胎儿的神灵，本日占%s，在%s%s。有孕之家不宜在此处动土、钉凿、搬移。" % (
            place, "房外" if "外" in taishen else "房内", where)
    return rows


def main():
    if os.path.exists(OUT):
        os.remove(OUT)
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    db = sqlite3.connect(OUT)
    db.executescript("""
        CREATE TABLE IndexTable (_Date TEXT PRIMARY KEY, jx INTEGER NOT NULL, gz INTEGER NOT NULL) WITHOUT ROWID;
        CREATE TABLE YJData (jx INTEGER NOT NULL, gz INTEGER NOT NULL, ji TEXT NOT NULL DEFAULT '',
                             yi TEXT NOT NULL DEFAULT '', PRIMARY KEY (jx, gz)) WITHOUT ROWID;
        CREATE TABLE advices (_id INTEGER PRIMARY KEY, Code INTEGER NOT NULL, dayGz TEXT NOT NULL, extra TEXT,
                              jishen TEXT NOT NULL DEFAULT '', xiongshen TEXT NOT NULL DEFAULT '');
        CREATE TABLE explain (ancient TEXT PRIMARY KEY, modern TEXT) WITHOUT ROWID;
        CREATE TABLE android_metadata (locale TEXT);
        INSERT INTO android_metadata VALUES ('zh_CN');
    """)
    rows, d = [], FIRST
    while d <= LAST:
        jx = (month_branch(d) + 10) % 12 + 1
        rows.append((d.isoformat(), jx, (d - JIAZI).days % 60 + 1))
        d += datetime.timedelta(days=1)
    db.executemany("INSERT INTO IndexTable VALUES (?, ?, ?)", rows)
    for jx in range(1, 13):
        mb = (jx + 1) % 12
        for gz in range(60):
            yi, ji = yiji(mb, gz)
            db.execute("INSERT INTO YJData VALUES (?, ?, ?, ?)", (jx, gz + 1, " ".join(ji), " ".join(yi)))
            good, bad = shensha(mb, gz)
            db.execute("INSERT INTO advices (Code, dayGz, extra, jishen, xiongshen) VALUES (?, ?, ?, ?, ?)",
                       (jx, GAN[gz % 10] + ZHI[gz % 12], OFFICERS[(gz % 12 - mb) % 12], " ".join(good), " ".join(bad)))
    db.executemany("INSERT INTO explain VALUES (?, ?)", sorted(explain_rows().items()))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
