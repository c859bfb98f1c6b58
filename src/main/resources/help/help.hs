<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Wizard Help</title>
  <maps>
    <homeID>welcome</homeID>
    <mapref location="map.jhm"/>
  </maps>
</helpset>
