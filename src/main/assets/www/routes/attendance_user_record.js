// 打卡明细: the user's clock records from the attendance service (originUrl + /api/attendance/records).
(function () {
    var p = window.route.params;
    var app = document.getElementById('app');
    var xhr = new XMLHttpRequest();
    xhr.open('GET', p.originUrl + '/api/attendance/records?access_token=' + encodeURIComponent(p.access_token) + '&userId=' + encodeURIComponent(p.userId));
    xhr.onload = function () {
        var reply = JSON.parse(xhr.responseText);
        if (reply.status !== 0) {
            app.textContent = reply.message;
            return;
        }
        if (reply.result.length === 0) {
            app.textContent = '暂无打卡记录';
            return;
        }
        var list = document.createElement('ul');
        reply.result.reverse().forEach(function (r) {
            var item = document.createElement('li');
            item.className = r.normal ? '' : 'abnormal';
            item.textContent = r.clockTime + ' ' + r.groupName + ' ' + r.taskName + ' ' + (r.normal ? '正常' : '异常')
                + ' ' + (r.locateWay === '5' ? 'WiFi' : 'GPS') + ' ' + (r.location || '') + (r.remark ? ' 备注：' + r.remark : '');
            list.appendChild(item);
        });
        app.appendChild(list);
    };
    xhr.onerror = function () {
        app.textContent = '加载失败';
    };
    xhr.send();
})();
