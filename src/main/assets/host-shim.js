(function () {
  var N = window.__DORVATIA_BRIDGE__, seq = 0, pend = {}, subs = [];
  if (!N || window.dorvatia) return;
  window.__dorvatiaHostReceive = function (f) {
    if (!f) return;
    if (f.t === "res") {
      var p = pend[f.id];
      if (!p) return;
      delete pend[f.id];
      if (f.ok) p.res(f.value);
      else { var e = new Error(f.error && f.error.message); e.code = f.error && f.error.code; p.rej(e); }
    } else {
      subs.forEach(function (s) { try { s(f); } catch (_) {} });
    }
  };
  window.dorvatia = {
    version: "__DORVATIA_VERSION__",
    allowDev: __DORVATIA_ALLOW_DEV__,
    call: function (m, a) {
      return new Promise(function (res, rej) {
        var id = "c" + (++seq);
        pend[id] = { res: res, rej: rej };
        N.postMessage(JSON.stringify({ id: id, method: m, args: a || {} }));
      });
    },
    on: function (fn) { subs.push(fn); }
  };
})();
