#!/usr/bin/env python3
# Stand-in for the mall server used by the app's tests and runs.
# Usage: python3 stubs/mall_server.py [PORT]   (default 8080, binds 127.0.0.1)
import json
import mimetypes
import os
import signal
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "mall")
PAGE_SIZE = 20
NOT_LOGGED_IN = "未登录"


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def as_str(v):
    if v is None:
        return ""
    return v if isinstance(v, str) else json.dumps(v, ensure_ascii=False)


class State:
    """All mutable server state, built from the data files at start."""

    def __init__(self):
        self.lock = threading.Lock()
        self.users = load("users.json")
        for u in self.users:
            u["profile"] = {k: as_str(v) for k, v in u.get("profile", {}).items()}
        self.orders = load("orders.json")
        self.bids = load("bids.json")
        self.tokens = {}   # token -> user dict
        self.reports = []  # uploaded bug report logs

    def user(self, token):
        with self.lock:
            return self.tokens.get(token)


STATE = None


def quote_id(user):
    return user.get("alt_uuid") or user["uuid"]


def plain_name(name):
    return bool(name) and name not in (".", "..") and "/" not in name and "\\" not in name


def h_login(p):
    u = next((u for u in STATE.users if u["account"] == p.get("account")
              and u["password"] == p.get("password")), None)
    if not u:
        return {"status": 0, "msg": "账号或密码错误"}
    token = uuid.uuid4().hex
    with STATE.lock:
        STATE.tokens[token] = u
    roles = [{k: as_str(r.get(k, "")) for k in ("id", "role", "game", "region", "server", "zhenying",
                                                "zhuangbei", "zhongzu", "zhiye", "tianfu")}
             for r in u.get("roles", [])]
    return {"status": 1, "token": token, "uuid": u["uuid"], "alt_uuid": u.get("alt_uuid", ""), "roles": roles}


def h_last_deliver(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"ret": 1, "msg": NOT_LOGGED_IN}
    for o in reversed(STATE.orders):
        if o["seller_uuid"] == u["uuid"] and o["state"] == "wait_deliver":
            return {"ret": 0, "data": {"status": 1, "order_id": o["order_id"]}}
    return {"ret": 0, "data": {"status": 0}}


def h_bank_list(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"status": 0, "msg": NOT_LOGGED_IN}
    items = [{"user_bank_id": int(c["user_bank_id"]), "bank_id": int(c["bank_id"]),
              "card_no": c["card_no"], "bank_name": c["bank_name"],
              "bank_img": c["bank_img"], "real_name": c["real_name"]} for c in u.get("bank_cards", [])]
    return {"status": 1, "items": items}


def h_view_user(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"status": 0, "msg": NOT_LOGGED_IN}
    with STATE.lock:
        return {"status": 1, **{k: v for k, v in u["profile"].items() if k != "status"}}


def h_update_user(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"status": 0, "msg": NOT_LOGGED_IN}
    try:
        data = json.loads(p.get("json_user", ""))
    except ValueError:
        return {"status": 0, "msg": "参数错误"}
    if not isinstance(data, dict) or not data:
        return {"status": 0, "msg": "参数错误"}
    with STATE.lock:
        u["profile"].update((str(k), as_str(v)) for k, v in data.items())
    return {"status": 1}


def h_bid_list(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"status": 0, "msg": NOT_LOGGED_IN}
    qid, kind = quote_id(u), p.get("type", "")
    try:
        page = max(1, int(p.get("page") or 1))
    except ValueError:
        page = 1
    with STATE.lock:
        if kind == "1":
            bids = [b for b in STATE.bids if b["open"] and any(q["quote_uuid"] == qid for q in b["quotes"])]
        elif kind == "2":
            bids = [b for b in STATE.bids if b["open"] and b["publisher_uuid"] != u["uuid"]]
        else:
            return {"status": 0, "msg": "类型错误"}
        bids = bids[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
        items = [{"id": as_str(b["id"]), "title": b["title"], "price": as_str(b["price"]),
                  "additional_info": b["additional_info"], "content": b["content"],
                  "quotes": [{"quote_uuid": q["quote_uuid"], "quote_price": as_str(q["quote_price"])}
                             for q in b["quotes"]]} for b in bids]
    return {"status": 1, "page": page, "items": items}


def h_quote(p):
    u = STATE.user(p.get("token"))
    if not u:
        return {"status": 0, "msg": NOT_LOGGED_IN}
    price = p.get("price", "").strip()
    try:
        valid = 0 < float(price) < float("inf")
    except ValueError:
        valid = False
    if not valid:
        return {"status": 0, "msg": "报价无效"}
    qid, bid_id = quote_id(u), p.get("bid_id", "")
    with STATE.lock:
        bid = next((b for b in STATE.bids if as_str(b["id"]) == bid_id and b["open"]), None)
        if bid is None:
            return {"status": 0, "msg": "悬赏不存在"}
        mine = next((q for q in bid["quotes"] if q["quote_uuid"] == qid), None)
        if mine:
            mine["quote_price"] = price
        else:
            bid["quotes"].append({"quote_uuid": qid, "quote_price": price})
    return {"status": 1}


def h_bug_report(p):
    log = p.get("log", "")
    if not log:
        return {"status": 0}
    with STATE.lock:
        STATE.reports.append(log)
        count = len(STATE.reports)
    sys.stderr.write("bug report #%d: %d chars\n" % (count, len(log)))
    return {"status": 1, "count": count}


ROUTES = {
    "/mall/index.php/user/login": h_login,
    "/mall/index.php/order/get_last_deliver_order": h_last_deliver,
    "/mall/index.php/bank/get_user_bank_list": h_bank_list,
    "/mall/index.php/user/view_user_info": h_view_user,
    "/mall/index.php/user/update_user_info": h_update_user,
    "/mall/index.php/user/update_user_key_info": h_update_user,
    "/mall/index.php/bid/get_bid_list": h_bid_list,
    "/mall/index.php/bid/quote": h_quote,
    "/mall/index.php/bugreport/upload": h_bug_report,
}
SERVERLIST_PREFIX = "/mall/static/json/serverlists/"
PICTURE_PREFIX = "/star_zhibo/picture/"
ZHIBO_PATH = "/star_zhibo/v100/zhibodata.json"


class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_any(self.rfile.read(length) if length > 0 else b"")

    def handle_any(self, body):
        url = urlsplit(self.path)
        path = unquote(url.path)
        if len(path) > 1:
            path = path.rstrip("/")
        params = {}
        for source in (url.query, body.decode("utf-8", "replace")):
            for k, v in parse_qs(source, keep_blank_values=True, encoding="utf-8").items():
                params[k] = v[-1]
        if path in ROUTES:
            self.send(200, json.dumps(ROUTES[path](params), ensure_ascii=False).encode("utf-8"),
                      "application/json; charset=utf-8")
        elif path == ZHIBO_PATH:
            self.send_file(os.path.join(DATA_DIR, "zhibodata.json"))
        elif path.startswith(SERVERLIST_PREFIX):
            name = path[len(SERVERLIST_PREFIX):]
            self.send_file(plain_name(name) and name.endswith(".json")
                           and os.path.join(DATA_DIR, "serverlists", name))
        elif path.startswith(PICTURE_PREFIX):
            name = path[len(PICTURE_PREFIX):]
            self.send_file(plain_name(name) and os.path.join(DATA_DIR, "picture", name))
        else:
            self.send(404, b"not found\n", "text/plain; charset=utf-8")

    def send_file(self, fpath):
        if not fpath or not os.path.isfile(fpath):
            return self.send(404, b"not found\n", "text/plain; charset=utf-8")
        with open(fpath, "rb") as f:
            data = f.read()
        ctype = mimetypes.guess_type(fpath)[0] or "application/octet-stream"
        if ctype == "application/json" or ctype.startswith("text/"):
            ctype += "; charset=utf-8"
        self.send(200, data, ctype)

    def send(self, code, data, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("mall: %s\n" % (fmt % args))


def main():
    global STATE
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    STATE = State()
    server = Server(("127.0.0.1", port), Handler)

    def stop(signum, frame):
        threading.Thread(target=server.shutdown, daemon=True).start()

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    sys.stderr.write("mall server on http://127.0.0.1:%d (data %s)\n" % (port, DATA_DIR))
    try:
        server.serve_forever()
    finally:
        server.server_close()
        sys.stderr.write("mall server stopped\n")


if __name__ == "__main__":
    main()
