(function () {
  var out = document.getElementById("tor");
  function show(s) { out.textContent = "Tor: " + (s && s.state) + (s && s.progress != null ? " " + s.progress + "%" : ""); }
  dorvatia.on(function (f) { if (f.t === "tor") show(f); });
  dorvatia.call("torStatus").then(show, function (e) { out.textContent = "Tor: " + e.code; });
})();
