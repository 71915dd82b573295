// The bundled pages of the devices to try: each keeps its own state and tells the app each command.
var show = function (text) { document.getElementById('state').textContent = text; };
window.webInterface = {
    ready: function (mode) { show('Ready'); },
    repaint: function (json) { show(JSON.stringify(JSON.parse(json).data)); },
    success: function (value, id) { show('Done'); },
    error: function (value, id) { show('Failed: ' + value); }
};
function send(command) { show(JSON.stringify(command)); bindJavaScript.send(JSON.stringify(command), 'ok', 'error'); }
bindJavaScript.setTitle(document.title);
bindJavaScript.config('');
